package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

// Stand-in for TUIKit's IOnCustomMessageDrawListener (com.tencent.qcloud.tim.uikit): draws a custom
// message that has no card of its own.

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public interface IOnCustomMessageDrawListener {

    void onDraw(ICustomMessageViewGroup parent, MessageInfo info);
}
