package com.iflytek.cloud;

// Stand-in for iFlytek MSC's InitListener (com.iflytek.cloud): told the engine's start-up code
// (0 = ready).

public interface InitListener {

    void onInit(int code);
}
