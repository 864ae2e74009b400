package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMMessageListener (com.tencent.imsdk): told the messages that reach
// the logged-in user.

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
