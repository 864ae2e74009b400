package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMConversationType (com.tencent.imsdk): one-to-one or group.

public enum TIMConversationType {
    C2C,
    Group
}
