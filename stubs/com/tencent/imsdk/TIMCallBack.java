package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMCallBack (com.tencent.imsdk): the result of a call without a value.

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
