/*
 * Plain mutable meeting state; MeetingModel keeps one instance and passes that same object to
 * every observer, so observers get a live view rather than a snapshot.
 */
package com.drabefen.manager.model;

/**
 * [会议信息] MeetingModel 每次变化都把它通知给观察者
 */
public class MeetingInfo {
    public long meetingId;
    public String meetingName;
    /**
     * These defaults hold until MeetingModel reads room info or a layout arrives.
     */
    public MeetingModel.ProductType productType = MeetingModel.ProductType.PRODUCT_TYPE_STANDARD;
    public MeetingModel.LayoutType layoutType = MeetingModel.LayoutType.STANDARD_LAYOUT;
    public MeetingModel.DataActive dataActive = MeetingModel.DataActive.DATA_NONE;
    public String inviteCode;
    /** 入会初始化已完成 */
    public boolean isInitCompleted;
    /** 当前主讲人，没有时为 0 */
    public long mainSpeakerId;
    /** 是否开启了发言激励 */
    public boolean isVoiceMotivation;
    public MeetingModel.SessionState sessionState;
    /** 会议室被关闭的原因，未关闭时为 -1 */
    public int roomClosedReason = -1;
    /** 自己被请出了会议室 */
    public boolean isKicked;
    /** 正在进行的快速点名，没有时为 null */
    public String rollCallGuid;
    /**
     * Both reset to 0 when the matching roll call stops.
     */
    public long rollCallUserId;
    public long rollCallDuration;
}
