package com.drabefen.onlinecall.bean;

/**
 * 呼叫历史界面的一行: 一条记录及其所在分组(1 今天, 2 昨天, 3 更早)
 */
public class CallHistorySection {

    private CalledHistoryInfo info;
    private int sectionType;
    /**
     * 今天、昨天的记录显示 HH:mm
     */
    private String time;
    /**
     * 更早的记录显示 yyyy/MM/dd
     */
    private String date;
    /**
     * 是否为分组的第一行
     */
    private boolean top;

    public CalledHistoryInfo getInfo() {
        return info;
    }

    public void setInfo(CalledHistoryInfo info) {
        this.info = info;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
