/*
 * Holds three preformatted strings describing one selectable day: its year-month, weekday and
 * date, all filled in by the constructor.
 */
package cn.elbefen.framework.calendar;

public class CalendarSelectDay {

    public String dayOfYM;

    public String dayOfWeek;

    public String dayOfDate;

    public CalendarSelectDay(String dayOfYM, String dayOfWeek, String dayOfDate) {
        this.dayOfYM = dayOfYM;
        this.dayOfWeek = dayOfWeek;
        this.dayOfDate = dayOfDate;
    }

}
