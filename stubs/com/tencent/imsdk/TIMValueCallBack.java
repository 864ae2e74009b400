package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMValueCallBack (com.tencent.imsdk): the result of a call with a value.

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
