package cn.elbefen.framework.calendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import cn.elbefen.framework.R;

import java.util.List;

/**
 * The month calendar as a popup of the given height, shown at a screen position over the anchor's
 * window: the CustomCalendar on top, a dimmed area below it. A day tap goes to the click listener;
 * closing it any other way (a touch on the dimmed area or outside, or back) tells the touch
 * listener, so its owner can drop a month browsed in the popup.
 */
public class CustomCalendarDialog {

    private final View mAnchor;
    private final PopupWindow mPopupWindow;
    private final CustomCalendar mCalendar;
    private CustomCalendar.onClickListener mClickListener;
    private TouchListener mTouchListener;
    /** Set by a day tap, so the dismissal that follows is not reported as an outside touch. */
    private boolean mDayPicked = false;

    public CustomCalendarDialog(Context context, View anchor, int height) {
        mAnchor = anchor;
        View content = View.inflate(context, R.layout.dialog_custom_calendar, null);
        mCalendar = (CustomCalendar) content.findViewById(R.id.custom_calendar);
        mCalendar.setOnCalendarClickListener(new CustomCalendar.onClickListener() {
            @Override
            public void onLeftRowClick() {
                if (mClickListener != null) {
                    mClickListener.onLeftRowClick();
                }
            }

            @Override
            public void onRightRowClick() {
                if (mClickListener != null) {
                    mClickListener.onRightRowClick();
                }
            }

            @Override
            public void onDayClick(int type, String date, CalendarDateStatus calendarDateStatus) {
                mDayPicked = true;
                if (mClickListener != null) {
                    mClickListener.onDayClick(type, date, calendarDateStatus);
                }
            }

            @Override
            public void onTitleChange(String title) {
                if (mClickListener != null) {
                    mClickListener.onTitleChange(title);
                }
            }
        });
        content.findViewById(R.id.calendar_dim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mPopupWindow = new PopupWindow(content, android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // An outside touch or back closes the popup; the dismiss listener reports it.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mDayPicked && mTouchListener != null) {
                    mTouchListener.onOutsideTouch();
                }
                mDayPicked = false;
            }
        });
    }

    public void setOnClickListener(CustomCalendar.onClickListener listener) {
        mClickListener = listener;
    }

    public void setOnTouchListener(TouchListener listener) {
        mTouchListener = listener;
    }

    /**
     * Shows the month given as "yyyy年MM月".
     */
    public void setCalendarDateStatus(String month) {
        mCalendar.setMonth(month);
    }

    /**
     * Marks the selected day of month ("yyyy年MM月").
     */
    public void setCalendarSelectMonthAndDay(String month, int day) {
        mCalendar.setSelectMonthAndDay(month, day);
    }

    /**
     * Moves the shown month by delta (-1 back, 1 forward); the new title goes to onTitleChange.
     */
    public void calendarMonthChange(int delta) {
        mCalendar.monthChange(delta);
    }

    /**
     * Shows the popup with its top left corner at screen position x, y. dateStatus marks days of
     * the shown month that carry a task; null leaves the marks as they are.
     */
    public void showDialog(int x, int y, List<CalendarDateStatus> dateStatus) {
        if (dateStatus != null) {
            mCalendar.setDateStatus(dateStatus);
        }
        mDayPicked = false;
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mAnchor, Gravity.TOP | Gravity.LEFT, x, y);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public interface TouchListener {
        void onOutsideTouch();
    }
}
