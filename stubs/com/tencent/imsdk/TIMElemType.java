package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMElemType (com.tencent.imsdk): the kinds of message element the
// stand-in carries.

public enum TIMElemType {
    Text,
    Image,
    Custom
}
