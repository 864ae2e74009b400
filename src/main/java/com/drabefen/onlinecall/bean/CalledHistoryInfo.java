package com.drabefen.onlinecall.bean;

import java.util.List;

/**
 * 一条呼叫历史记录(也用于收藏列表), 以 Gson 保存在本地
 */
public class CalledHistoryInfo {

    /**
     * 主呼方用户id
     */
    private long fromUserId;
    /**
     * 联系人类型 0 单人, 1 分组, 2 讨论组
     */
    private int callContractType;
    private int terminalType;
    private String callContractName;
    /**
     * 0 主呼, 1 被呼
     */
    private int callType;
    /**
     * 呼叫的 RequestType; 收藏联系人时为 IdType(0 用户, 1 终端, 2 电话)
     */
    private int requestType;
    private int groupId;
    private List<OnlineUserInfo> callMemberList;
    /**
     * 呼叫时间, 毫秒数字符串
     */
    private String callTime;
    private int roomId;
    /**
     * 1 未接听
     */
    private int answerType;

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getCallContractType() {
        return callContractType;
    }

    public void setCallContractType(int callContractType) {
        this.callContractType = callContractType;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public String getCallContractName() {
        return callContractName;
    }

    public void setCallContractName(String callContractName) {
        this.callContractName = callContractName;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<OnlineUserInfo> getCallMemberList() {
        return callMemberList;
    }

    public void setCallMemberList(List<OnlineUserInfo> callMemberList) {
        this.callMemberList = callMemberList;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }
}
