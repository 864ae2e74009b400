package com.tencent.imsdk.ext.group;

// Stand-in for Tencent IM's TIMGroupDetailInfo (com.tencent.imsdk.ext.group): a group's id, name
// and member count. An id that names no group comes back with no name and 0 members.

public class TIMGroupDetailInfo {

    private final String groupId;
    private final String groupName;
    private final long memberNum;

    public TIMGroupDetailInfo(String groupId, String groupName, long memberNum) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.memberNum = memberNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
