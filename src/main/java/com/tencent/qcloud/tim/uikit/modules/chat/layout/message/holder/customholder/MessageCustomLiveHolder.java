/*
 * Binds a call-style custom message. After the base layout runs, it shows the video icon on the
 * sender's side, colours the text from the chat properties, and renders content.info.doctor from
 * the extra JSON with emoji handling. If parsing or reading a field fails, the text is cleared and
 * the error is logged, so the previous message's text does not stay.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.SystemCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

/**
 * 视频通话界面
 */
public class MessageCustomLiveHolder extends MessageCustomHolder {

    /**
     * Declared in this class, so this holder reads and writes its own field and not any same-named
     * field of the base class.
     */
    private TextView msgBodyText;
    private ImageView mLeftVideoIco;
    private ImageView mRightVideoIco;

    public MessageCustomLiveHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_custom_item_customlive;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.msg_body_tv);
        mLeftVideoIco = rootView.findViewById(R.id.left_video_ico);
        mRightVideoIco = rootView.findViewById(R.id.right_video_ico);
    }

    @Override
    public void layoutViews(final MessageInfo msg, final int position) {
        super.layoutViews(msg,position);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        try {
            msgBodyText.setVisibility(View.VISIBLE);

            // The base layout runs before parsing, so a payload that fails to parse still gets
            // it.
            super.layoutViewsEX(msg,position);

            Log.d("通话时长222222:",position + "==="+ msg.isSelf());
            // Both icons and the text colour are reset before a side is chosen, so a recycled
            // holder never shows both icons or an old colour.
            mLeftVideoIco.setVisibility(View.GONE);
            mRightVideoIco.setVisibility(View.GONE);
            msgBodyText.setTextColor(Color.BLACK);

            // A configured colour of 0 means none is set, so black from the reset stays.
            if (msg.isSelf()) {
                mRightVideoIco.setVisibility(View.VISIBLE);
                if (properties.getRightChatContentFontColor() != 0) {
                    msgBodyText.setTextColor(properties.getRightChatContentFontColor());
                }
            } else {
                mLeftVideoIco.setVisibility(View.VISIBLE);
                if (properties.getLeftChatContentFontColor() != 0) {
                    msgBodyText.setTextColor(properties.getLeftChatContentFontColor());
                }
            }

            SystemCustomInfo systemCustomInfo = new SystemCustomInfo();
            systemCustomInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), SystemCustomInfo.class);
            // The text is set through FaceManager rather than setText, so emoji codes in the
            // payload are handled.
            FaceManager.handlerEmojiText(msgBodyText, systemCustomInfo.content.info.doctor);
        }catch (Exception e) {
            // Clearing the text here stops a recycled holder from showing the previous message's
            // text when parsing fails.
            msgBodyText.setText("");
            Log.d("通话时长2222227:",position + "==="+ msg.isSelf() + "====" + e.toString());
        }




    }


}
