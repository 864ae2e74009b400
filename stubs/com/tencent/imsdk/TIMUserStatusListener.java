package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMUserStatusListener (com.tencent.imsdk): told when the logged-in
// user is forced offline (the account logged in elsewhere).

public interface TIMUserStatusListener {

    void onForceOffline();
}
