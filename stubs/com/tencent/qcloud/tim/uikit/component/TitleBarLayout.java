package com.tencent.qcloud.tim.uikit.component;

// Stand-in for TUIKit's TitleBarLayout (com.tencent.qcloud.tim.uikit): a title bar with a left
// group (back icon + text), a middle title and a right group (text + icon). The left group closes
// the hosting activity unless the caller sets its own click.

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {

    private LinearLayout mLeftGroup;
    private LinearLayout mRightGroup;
    private TextView mLeftTitle;
    private TextView mMiddleTitle;
    private TextView mRightTitle;
    private ImageView mRightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.tim_title_bg);
        inflate(context, R.layout.tim_title_bar_layout, this);
        mLeftGroup = findViewById(R.id.tim_title_left_group);
        mRightGroup = findViewById(R.id.tim_title_right_group);
        mLeftTitle = findViewById(R.id.tim_title_left_title);
        mMiddleTitle = findViewById(R.id.tim_title_middle_title);
        mRightTitle = findViewById(R.id.tim_title_right_title);
        mRightIcon = findViewById(R.id.tim_title_right_icon);
        mLeftGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title, POSITION position) {
        switch (position) {
            case LEFT:
                mLeftTitle.setText(title);
                break;
            case RIGHT:
                mRightTitle.setText(title);
                break;
            default:
                mMiddleTitle.setText(title);
                break;
        }
    }

    public void setOnRightClickListener(OnClickListener listener) {
        mRightGroup.setOnClickListener(listener);
    }

    public LinearLayout getLeftGroup() {
        return mLeftGroup;
    }

    public LinearLayout getRightGroup() {
        return mRightGroup;
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }
}
