/*
 * A full-screen dialog that shows the about layout under a back toolbar, with the update entry
 * hidden. The constructor sets the content view first, then runs initViews, initValues and
 * initListener in that order, because the later steps use the views that initViews finds. A back
 * press dismisses the dialog, and setToolBarHeight passes through to the toolbar.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.AboutLayout;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

public class AboutDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener {
    private BackToolBar toolBar;
    private AboutLayout aboutLayout;

    public AboutDialog(Context context, boolean isVertical) {
        super(context, isVertical);
        setContentView(R.layout.fsmeeting_activity_about);
        initViews();
        initValues();
        initListener();
    }

    /**
     * initViews
     */
    @Override
    protected void initViews() {
        toolBar = findViewById(R.id.about_toolbar);
        aboutLayout = findViewById(R.id.about_content);
    }

    /**
     * initValues
     */
    @Override
    protected void initValues() {
        toolBar.setTitleTextView(context.getString(R.string.about));
        // GONE hides the update item and also removes the space it would take.
        aboutLayout.setUpdateItemVisibility(View.GONE);
    }

    /**
     * initListener
     */
    @Override
    protected void initListener() {
        toolBar.setBackListener(this);
    }

    public void setToolBarHeight() {
        toolBar.setToolBarHeight();
    }

    /**
     * show
     */
    @Override
    public void show() {
        super.show();
    }


    @Override
    public void onBack() {
        dismiss();
    }

}
