/*
 * Title bar with a white background, a title text and a back icon. Clicks on the icon go to an
 * optional BackListener. setToolBarHeight picks a height dimension that matches the current
 * orientation.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 带返回按钮和标题的标题栏
 */
public class BackToolBar extends RelativeLayout {

    private final TextView titleTextView;
    private BackListener backListener;

    public BackToolBar(Context context) {
        this(context, null);
    }

    public BackToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(android.R.color.white);
        LayoutInflater.from(context).inflate(R.layout.fsmeeting_view_back_toolbar, this, true);
        titleTextView = findViewById(R.id.title_textview);
        ImageView backImageView = findViewById(R.id.back_imageview);
        // The listener is read at click time, so it can be set or replaced after construction.
        // With none set, clicks do nothing.
        backImageView.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBack();
            }
        });
    }

    public void setTitleTextView(String title) {
        titleTextView.setText(title);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * 按当前屏幕方向设置标题栏高度
     */
    public void setToolBarHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has layout params from a parent, the call does nothing, so it must run
        // after the bar is added to a layout.
        if (params == null) {
            return;
        }
        // getDimension returns pixels as a float, and the int cast truncates any fraction.
        params.height = (int) getResources().getDimension(ScreenUtils.isPortrait(getContext())
                ? R.dimen.toolbarHeight : R.dimen.toolbarHeightLand);
        // Setting the params again makes the view lay itself out with the new height.
        setLayoutParams(params);
    }

    public interface BackListener {
        void onBack();
    }
}
