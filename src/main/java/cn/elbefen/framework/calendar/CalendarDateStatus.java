/*
 * Pairs a day number with a status flag, where 0 marks a day with nothing and 1 marks a day with a
 * task.
 */
package cn.elbefen.framework.calendar;

/**
 * 日期信息
 */
public class CalendarDateStatus {

    public static final int CALENDAR_DATA_STATUS_NULL = 0;
    public static final int CALENDAR_DATA_STATUS_TASK = 1;

    public int day;

    public int status = CALENDAR_DATA_STATUS_NULL;

    public CalendarDateStatus(int day, int status) {
        this.day = day;
        this.status = status;
    }
}
