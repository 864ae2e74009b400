package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMElem (com.tencent.imsdk): one element of a message.

public abstract class TIMElem {

    public abstract TIMElemType getType();
}
