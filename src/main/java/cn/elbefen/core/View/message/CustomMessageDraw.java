/*
 * Implements the chat kit's custom-message draw listener with an empty onDraw, so it adds no view
 * to the parent group for any message.
 */
package cn.elbefen.core.View.message;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class CustomMessageDraw implements IOnCustomMessageDrawListener {

    //自定义消息渲染时会调用此方法，如果为自定义消息创建视图等操作
    @Override
    public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo){

    }
}
