package com.tencent.qcloud.ugckit.component.progressbutton;

// Stand-in for UGCKit's SampleProgressButton (com.tencent.qcloud.ugckit): a button that shows its
// text over a filled background; in the progress state (2) the filled part grows with the
// progress (0-100), in the normal state (1) the whole button is filled.

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class SampleProgressButton extends TextView {

    public static final int STATE_NORMAL = 1;
    public static final int STATE_PROGRESS = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNormalColor = Color.parseColor("#1C7BEF");
    private int mState = STATE_NORMAL;
    private int mProgress;

    public SampleProgressButton(Context context) {
        this(context, null);
    }

    public SampleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setClickable(true);
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mNormalColor);
        if (mState == STATE_PROGRESS) {
            mPaint.setAlpha(80);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
            mPaint.setAlpha(255);
            canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
        super.onDraw(canvas);
    }
}
