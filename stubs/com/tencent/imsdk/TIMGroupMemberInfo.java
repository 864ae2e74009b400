package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMGroupMemberInfo (com.tencent.imsdk): one member of a group.

public class TIMGroupMemberInfo {

    private final String user;

    TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}
