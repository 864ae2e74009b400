/*
 * Converts between formatted date strings, epoch milliseconds and readable durations with
 * SimpleDateFormat and Calendar in the default time zone. Each static method stands alone and
 * builds its own formatter, so no formatter state is shared between callers. Parse failures fall
 * back to the input or an empty string instead of throwing.
 */
package com.tencent.qcloud.tim.uikit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {



    public TimeUtil() {
    }

	/**
	 * Keeps the 'yyyy-MM-dd' part of a 'yyyy-MM-dd HH:mm:ss' string; text that does not parse is
	 * returned unchanged after its stack trace is printed.
	 */
	public static String dateFormat(String time) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			time = new SimpleDateFormat("yyyy-MM-dd").format(date);
			return time;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

    public static String getDateTimeDifference(String time) {

        String diffTime = null;

        try {
            // Set before parsing so that unparseable input, or a time not in the future, yields an
            // empty string rather than null.
            diffTime = "";

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = formatter.parse(time);

            Date dateNow = new Date();

            if (date.getTime() > dateNow.getTime()) {
                // One minute is added before the truncating divisions: a target 1 day 2 h 30 min
                // 20 s away gives 95,480,000 ms, which splits into 1 day, 2 hours and 31 minutes.
                long diff = date.getTime() - dateNow.getTime() + 60 * 1000;
                long days = diff / (24 * 60 * 60 * 1000);
                long hours = (diff - days * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long minutes = (diff - days * (24 * 60 * 60 * 1000)
                        - hours * (60 * 60 * 1000)) / (60 * 1000);

                if (days > 0) {
                    diffTime = days + "天" + hours + "小时" + minutes + "分钟";
                } else if (hours > 0) {
                    diffTime = hours + "小时" + minutes + "分钟";
                } else {
                    diffTime = minutes + "分钟";
                }
            }

        } catch (ParseException e) {

        }

        return diffTime;
    }

    public static String currentTimeMillons() {

        Calendar calendar = Calendar.getInstance();

        return String.valueOf(calendar.getTimeInMillis());

    }

    /**
     * Returns today at the time of day given by millisecond: 5,430,250 ms splits into 1 h, 30 min,
     * 30 s and 250 ms, giving today at 01:30:30.250 as epoch milliseconds.
     */
    public static String skeyTime(long millisecond) {

        int hourLen = 3600 * 1000;
        int minLen = 60 * 1000;
        int secLen = 1000;

        int hour_count = (int) (millisecond / hourLen);
        int hour_exp = (int) (millisecond % hourLen);

        int min_count = (int) (hour_exp / minLen);
        int min_exp = (int) (hour_exp % minLen);

        int sec_count = (int) (min_exp / secLen);
        int sec_exp = (int) (min_exp % secLen);

        Calendar calendar = Calendar.getInstance();

        // A default Calendar is lenient, so an hour count of 24 or more rolls into later days
        // instead of failing.
        calendar.set(calendar.HOUR_OF_DAY, hour_count);
        calendar.set(calendar.MINUTE, min_count);
        calendar.set(calendar.SECOND, sec_count);
        calendar.set(calendar.MILLISECOND, sec_exp);

        return String.valueOf(calendar.getTimeInMillis());

    }

    /**
     * Formats a duration as 'mm:ss', or 'hh:mm:ss' from one hour up, zero-padding values under 10:
     * 3,725,000 ms gives '01:02:05' and 125,000 ms gives '02:05'.
     */
    public static String getTimeFromInt(long time) {
        int mi = 1000 * 60;
        int hh = mi * 60;
        int ss = 1000;

        long hour = time / hh;
        long minute = (time - hour * hh) / mi;
        long second = (time - hour * hh - minute * mi) / ss;


        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        if (hour>0){
            return strHour+":"+strMinute+":"+strSecond;
        }
        return  strMinute+":"+strSecond ;
    }


    public static boolean isLive = true;

    public static String getVideoModifiedTime(String time) {

        String diffTime = time;

        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Date date = formatter.parse(time);

            long minute = 60 * 1000;
            long hour = 60 * minute;
            long day = 24 * hour;
            long month = 31 * day;
            long year = 12 * month;

            if (date == null) {
                return null;
            }

            // Negative for a future time, which falls through to the final branch like any gap of
            // a minute or less; a gap of 90 minutes gives r = 1 in the hour branch.
            long diff = new Date().getTime() - date.getTime();
            long r = 0;
            // Older than two days: show the plain date instead of a relative time
            if (diff > year || diff > month || diff > 2 * day) {
                formatter = new SimpleDateFormat("yyyy-MM-dd");
                diffTime = formatter.format(date);

            } else if (diff > day) {
                r = (diff / day);
                diffTime = "昨天";
            } else if (diff > hour) {
                r = (diff / hour);
                diffTime = r + "小时前";
            } else if (diff > minute) {
                r = (diff / minute);
                diffTime = r + "分钟前";
            } else {
                diffTime = "刚刚";
            }

        } catch (ParseException e) {

        }


        return diffTime;

    }






    public static String getTody(){
        // Date fields here are separated by colons, not hyphens as in the other patterns.
        SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");//设置日期格式
        String date = df.format(new Date());// 获取当前时间
        return  date;

    }


}
