/*
 * A full-screen popup asks the user to confirm leaving the meeting, over a black backdrop that
 * fades in and out. show fades the backdrop alpha from 0 to 153 over 350 ms. dismiss fades it back
 * to 0 over 100 ms and closes the window after the same 100 ms, but only while the activity is
 * still active. Lifting a finger on the backdrop or pressing cancel closes it, and the exit button
 * also posts a BaseDto with code 213 on EventBus.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class ExitPopWindow extends BasePopWindow implements View.OnTouchListener, View.OnClickListener {
    LinearLayout containerLinearLayout;
    TextView msgTextView;
    Button exitButton;
    Button cancelButton;
    LinearLayout exitViewContainer;
    private Activity activity;

    /**
     * The views are found before initViews and initListeners run, since both use them.
     */
    public ExitPopWindow(Activity context) {
        activity = context;

        View view = LayoutInflater.from(activity).inflate(R.layout.fsmeeting_exit_popwindow, null);
        setContentView(view);

        findView(view);
        initViews();
        initValues();
        initListeners();
    }

    private void findView(View view) {
        msgTextView = (TextView) view.findViewById(R.id.msg_textview);
        exitButton = (Button) view.findViewById(R.id.right_button);
        cancelButton = (Button) view.findViewById(R.id.left_button);
        containerLinearLayout = (LinearLayout) view.findViewById(R.id.parent_container);
        exitViewContainer = (LinearLayout) view.findViewById(R.id.exit_view_container);
        cancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    protected void initViews(Object... values) {
        Resources resources = activity.getResources();
        msgTextView.setText(resources.getString(R.string.exitMeetingTip));
        exitButton.setText(resources.getString(R.string.exit));
        cancelButton.setText(resources.getString(R.string.cancel));
        exitButton.setTextColor(resources.getColor(R.color.textColorRedLight));
        cancelButton.setTextColor(resources.getColor(R.color.textColorBlackLight));
        // Sized to fill the whole screen, so the backdrop covers everything behind the card.
        initWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    protected void initValues(Object... values) {

    }

    @Override
    protected void initListeners(Object... values) {
        containerLinearLayout.setOnTouchListener(this);
        exitViewContainer.setOnTouchListener(this);
    }

    @Override
    public void dismiss() {
        startBackgroundTweenAnimation(false, 100);
        // The delay equals the fade duration, so the window stays open until the backdrop has
        // faded out.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(activity)) {
                    // Calls super.dismiss because this class's own dismiss would only start
                    // another fade and post again.
                    ExitPopWindow.super.dismiss();
                }
            }
        }, 100);
    }

    public void show() {
        if (!UiHelper.isActivityActive(activity)) {
            return;
        }

        // Calling show while already showing neither re-adds the window nor restarts the fade.
        if (!isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            startBackgroundTweenAnimation(true, 350);
        }
    }

    private void startBackgroundTweenAnimation(boolean finalAlpha, int animDuration) {
        ValueAnimator valueAnimator;
        if (finalAlpha) {
            // An alpha of 153 out of 255 gives a backdrop about 60% opaque.
            valueAnimator = ValueAnimator.ofInt(0, 153);
        } else {
            valueAnimator = ValueAnimator.ofInt(153, 0);
        }
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                containerLinearLayout.setBackgroundColor(Color.argb(value, 0, 0, 0));
            }
        });
        valueAnimator.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the exit card are consumed here without action, so they never reach the
        // backdrop's dismiss path. Returning true consumes every event for both views.
        if (v != exitViewContainer) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss; only the exit button also posts the quit event.
        if (v.getId() == R.id.left_button) {
            dismiss();
        } else if (v.getId() == R.id.right_button) {
            dismiss();
            EventBus.getDefault().post(new BaseDto(213));
        }
    }
}
