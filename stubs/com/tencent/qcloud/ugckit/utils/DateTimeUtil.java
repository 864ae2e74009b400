package com.tencent.qcloud.ugckit.utils;

// Stand-in for UGCKit's DateTimeUtil (com.tencent.qcloud.ugckit) with the app's own helpers:
// server times ("yyyy-MM-dd HH:mm:ss") to milliseconds, a relative "when" label and a duration
// label. The labels are the ones the app's TimeUtil already makes.

import android.content.Context;

import com.tencent.qcloud.tim.uikit.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 when the time is missing or unreadable. */
    public static long dateToStamp(String date) {
        if (date == null) {
            return 0;
        }
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "刚刚", "n分钟前", "n小时前", "昨天" or the date, as TimeUtil.getVideoModifiedTime gives. */
    public static String getPraiseTime(Context context, String time) {
        return TimeUtil.getVideoModifiedTime(time);
    }

    /** A duration in milliseconds as "mm:ss" or "HH:mm:ss". */
    public static String getVideoTimeLength(Context context, Long milliSecond) {
        return TimeUtil.getTimeFromInt(milliSecond == null ? 0 : milliSecond);
    }
}
