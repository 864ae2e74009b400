package com.tencent.qcloud.tim.uikit.base;

// Stand-in for TUIKit's IMEventListener (com.tencent.qcloud.tim.uikit): the app-wide IM events,
// each empty unless the app overrides it.

import com.tencent.imsdk.TIMMessage;

import java.util.List;

public abstract class IMEventListener {

    /** The account logged in on another device; this one is offline now. */
    public void onForceOffline() {
    }

    /** Messages that reached the logged-in user. */
    public void onNewMessages(List<TIMMessage> msgs) {
    }
}
