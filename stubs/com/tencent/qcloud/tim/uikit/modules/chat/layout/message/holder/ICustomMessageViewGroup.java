package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

// Stand-in for TUIKit's ICustomMessageViewGroup (com.tencent.qcloud.tim.uikit): where a custom
// message drawer puts its views.

import android.view.View;

public interface ICustomMessageViewGroup {

    void addMessageItemView(View view);

    void addMessageContentView(View view);
}
