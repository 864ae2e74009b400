/*
 * Converts between Date values and Chinese-style year-month or year-month-day strings, and builds
 * a seven-day strip of CalendarSelectDay entries centred on a date. Each method creates its own
 * SimpleDateFormat in the default locale and time zone. The parsing methods print the exception
 * and return null when the text does not match their pattern.
 */
package cn.elbefen.framework.utils;

import cn.elbefen.framework.calendar.CalendarSelectDay;
import cn.elbefen.framework.calendar.CalendarSelectWeek;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {
    public static String getMonthStr(Date month) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
        return df.format(month);
    }

    public static Date str2MonthDate(String str) {
        Date date = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
            // Only year and month are read, so the resulting Date is the first day of that month
            // at midnight.
            date = df.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date str2Date(String str) {
        Date date = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
            date = df.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String str2Date2(String str) {
        String date = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
            // The text is parsed with the 年月日 pattern and re-formatted as yyyy-MM-dd digits; text
            // that fails to parse yields null.
            Date format = df.parse(str);

            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
            date = df2.format(format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 以给定日期为中心，取前后各三天共七天
     */
    public static CalendarSelectWeek getWeekDaysList(Date date) {
        CalendarSelectWeek week = new CalendarSelectWeek();

        SimpleDateFormat dfYM = new SimpleDateFormat("yyyy年MM月");
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.get(Calendar.DAY_OF_WEEK);
        // Starting three days back and adding one day before each later entry gives the seven days
        // from date-3 to date+3. Calendar.add carries over month and year ends, so each entry
        // formats its own year-month label.
        cal.add(Calendar.DATE, -3);

        // Each entry holds the year-month text, the weekday character from getWeek and the
        // two-digit day of the month.
        week.daysList.add(new CalendarSelectDay(dfYM.format(cal.getTime()),
                getWeek(cal.get(Calendar.DAY_OF_WEEK)), sdf.format(cal.getTime())));

        cal.add(Calendar.DATE, 1);
        week.daysList.add(new CalendarSelectDay(dfYM.format(cal.getTime()),
                getWeek(cal.get(Calendar.DAY_OF_WEEK)), sdf.format(cal.getTime())));

        cal.add(Calendar.DATE, 1);
        week.daysList.add(new CalendarSelectDay(dfYM.format(cal.getTime()),
                getWeek(cal.get(Calendar.DAY_OF_WEEK)), sdf.format(cal.getTime())));

        cal.add(Calendar.DATE, 1);
        week.daysList.add(new CalendarSelectDay(dfYM.format(cal.getTime()),
                getWeek(cal.get(Calendar.DAY_OF_WEEK)), sdf.format(cal.getTime())));

        cal.add(Calendar.DATE, 1);
        week.daysList.add(new CalendarSelectDay(dfYM.format(cal.getTime()),
                getWeek(cal.get(Calendar.DAY_OF_WEEK)), sdf.format(cal.getTime())));

        cal.add(Calendar.DATE, 1);
        week.daysList.add(new CalendarSelectDay(dfYM.format(cal.getTime()),
                getWeek(cal.get(Calendar.DAY_OF_WEEK)), sdf.format(cal.getTime())));

        cal.add(Calendar.DATE, 1);
        week.daysList.add(new CalendarSelectDay(dfYM.format(cal.getTime()),
                getWeek(cal.get(Calendar.DAY_OF_WEEK)), sdf.format(cal.getTime())));
        return week;
    }

    public static String getWeek(int week) {
        String[] arr = {"日", "一", "二", "三", "四", "五", "六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the array
        // index: 1 yields 日 and 2 yields 一. A value outside 1 to 7 throws
        // ArrayIndexOutOfBoundsException.
        return arr[week - 1];
    }

}
