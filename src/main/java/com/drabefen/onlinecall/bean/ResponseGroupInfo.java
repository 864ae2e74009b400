package com.drabefen.onlinecall.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 群组列表响应 50103
 */
public class ResponseGroupInfo {

    @SerializedName("Groups")
    private List<GroupsBean> groups;

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public static class GroupsBean {
        @SerializedName("GroupId")
        private long groupId;
        @SerializedName("GroupName")
        private String groupName;
        /**
         * 0 分组, 1 讨论组
         */
        @SerializedName("GroupType")
        private int groupType;
        /**
         * 1 已收藏
         */
        @SerializedName("IsCollection")
        private int isCollection;
        @SerializedName("Members")
        private List<MembersBean> members;

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getGroupType() {
            return groupType;
        }

        public int getIsCollection() {
            return isCollection;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        public static class MembersBean {
            @SerializedName("UserId")
            private int userId;
            @SerializedName("UserDisplayName")
            private String userDisplayName;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getUserDisplayName() {
                return userDisplayName;
            }

            public void setUserDisplayName(String userDisplayName) {
                this.userDisplayName = userDisplayName;
            }
        }
    }
}
