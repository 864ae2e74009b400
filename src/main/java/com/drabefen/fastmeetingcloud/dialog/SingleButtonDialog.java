/*
 * A StandardDialog variant that hides the left button and labels the right one as OK.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

/**
 * 只有一个（确定）按钮的提示框
 */
public class SingleButtonDialog extends StandardDialog {

    public SingleButtonDialog(Context context) {
        super(context, DialogLayout.WRAP_HEIGHT);
    }

    @Override
    protected void initViews() {
        // super.initViews sets the window size first. This override runs from the StandardDialog
        // constructor, after the buttons are looked up, so both are usable here.
        super.initViews();
        leftButton.setVisibility(View.GONE);
        rightButton.setText(R.string.ok);
    }
}
