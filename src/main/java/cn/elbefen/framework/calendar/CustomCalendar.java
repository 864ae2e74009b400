package cn.elbefen.framework.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elbefen.framework.R;
import cn.elbefen.framework.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Month grid: a title row with the month ("yyyy年MM月") between a left and a right arrow, a week
 * row starting on Sunday, and six rows of days. The arrows only report to the listener, whose
 * owner decides which month to show next. A day tap marks the day and reports it as
 * "yyyy年MM月dd日" with its status; days that carry a task status are shown bold.
 */
public class CustomCalendar extends LinearLayout {

    /** onDayClick type: the day lies before today, is today, or lies after today. */
    public static final int DAY_TYPE_BEFORE_TODAY = -1;
    public static final int DAY_TYPE_TODAY = 0;
    public static final int DAY_TYPE_AFTER_TODAY = 1;

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private TextView mTitle;
    private final List<TextView> mDayCells = new ArrayList<>();
    private onClickListener mListener;

    /** First day of the month shown. */
    private Calendar mMonth;
    /** Month and day of the marked day; the mark shows only while that month is shown. */
    private String mSelectMonth = "";
    private int mSelectDay = 0;
    /** Day of the shown month to its CalendarDateStatus status. */
    private final SparseIntArray mDayStatus = new SparseIntArray();

    public CustomCalendar(Context context) {
        super(context);
        initViews();
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        inflate(getContext(), R.layout.layout_custom_calendar, this);
        mTitle = (TextView) findViewById(R.id.calendar_title);
        findViewById(R.id.calendar_left_row).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftRowClick();
                }
            }
        });
        findViewById(R.id.calendar_right_row).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightRowClick();
                }
            }
        });

        LinearLayout week = (LinearLayout) findViewById(R.id.calendar_week);
        for (String name : WEEK_NAMES) {
            TextView cell = newCell();
            cell.setText(name);
            cell.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
            week.addView(cell, new LayoutParams(0, dp(32), 1));
        }
        LinearLayout days = (LinearLayout) findViewById(R.id.calendar_days);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                final TextView cell = newCell();
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayCellClick((Integer) cell.getTag());
                    }
                });
                mDayCells.add(cell);
                line.addView(cell, new LayoutParams(0, dp(40), 1));
            }
            days.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        mMonth = Calendar.getInstance();
        setMonth(CalendarUtil.getMonthStr(new Date()));
    }

    private TextView newCell() {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return cell;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnCalendarClickListener(onClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the month given as "yyyy年MM月"; a text that does not parse keeps the month shown.
     * Task statuses belong to one month, so they are cleared.
     */
    public void setMonth(String month) {
        Date date = CalendarUtil.str2MonthDate(month);
        if (date == null) {
            return;
        }
        mMonth.setTime(date);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        mDayStatus.clear();
        refresh();
    }

    /**
     * Moves the shown month by delta months and reports the new title.
     */
    public void monthChange(int delta) {
        mMonth.add(Calendar.MONTH, delta);
        mDayStatus.clear();
        refresh();
        if (mListener != null) {
            mListener.onTitleChange(getTitle());
        }
    }

    public String getTitle() {
        return CalendarUtil.getMonthStr(mMonth.getTime());
    }

    /**
     * Marks day of month ("yyyy年MM月").
     */
    public void setSelectMonthAndDay(String month, int day) {
        mSelectMonth = month == null ? "" : month;
        mSelectDay = day;
        refresh();
    }

    /**
     * Statuses for days of the month shown; null clears them.
     */
    public void setDateStatus(List<CalendarDateStatus> statusList) {
        mDayStatus.clear();
        if (statusList != null) {
            for (CalendarDateStatus status : statusList) {
                mDayStatus.put(status.day, status.status);
            }
        }
        refresh();
    }

    private void refresh() {
        String title = getTitle();
        mTitle.setText(title);
        int firstWeekDay = mMonth.get(Calendar.DAY_OF_WEEK) - 1;  // Sunday is column 0
        int daysInMonth = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == mMonth.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
        boolean selectMonth = title.equals(mSelectMonth);
        for (int i = 0; i < mDayCells.size(); i++) {
            TextView cell = mDayCells.get(i);
            int day = i - firstWeekDay + 1;
            if (day < 1 || day > daysInMonth) {
                cell.setText("");
                cell.setTag(0);
                cell.setEnabled(false);
                cell.setBackgroundColor(0);
                continue;
            }
            cell.setText(String.valueOf(day));
            cell.setTag(day);
            cell.setEnabled(true);
            boolean task = mDayStatus.get(day, CalendarDateStatus.CALENDAR_DATA_STATUS_NULL) == CalendarDateStatus.CALENDAR_DATA_STATUS_TASK;
            cell.setTypeface(null, task ? Typeface.BOLD : Typeface.NORMAL);
            if (selectMonth && day == mSelectDay) {
                cell.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_color_blue));
                cell.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                cell.setBackgroundColor(0);
                cell.setTextColor(ContextCompat.getColor(getContext(),
                        thisMonth && day == today.get(Calendar.DAY_OF_MONTH) ? R.color.app_color_blue : R.color.text_black));
            }
        }
    }

    private void onDayCellClick(int day) {
        if (day <= 0) {
            return;
        }
        String title = getTitle();
        setSelectMonthAndDay(title, day);
        if (mListener == null) {
            return;
        }
        Calendar clicked = (Calendar) mMonth.clone();
        clicked.set(Calendar.DAY_OF_MONTH, day);
        Calendar today = Calendar.getInstance();
        int type;
        if (clicked.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && clicked.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            type = DAY_TYPE_TODAY;
        } else {
            type = clicked.before(today) ? DAY_TYPE_BEFORE_TODAY : DAY_TYPE_AFTER_TODAY;
        }
        String date = title + (day < 10 ? "0" + day : String.valueOf(day)) + "日";
        mListener.onDayClick(type, date, new CalendarDateStatus(day,
                mDayStatus.get(day, CalendarDateStatus.CALENDAR_DATA_STATUS_NULL)));
    }

    public interface onClickListener {
        void onLeftRowClick();

        void onRightRowClick();

        /**
         * @param type one of the DAY_TYPE_ values
         * @param date "yyyy年MM月dd日"
         */
        void onDayClick(int type, String date, CalendarDateStatus calendarDateStatus);

        void onTitleChange(String title);
    }
}
