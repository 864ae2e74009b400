/*
 * Shows a spinner dialog in the NormalDialog style. The constructor inflates the layout and finds
 * the image view. Each show() then starts a fresh endless rotation on that image.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

public class LoadingDialog extends BaseDialog {


    ImageView loadingImageView;

    private RotateAnimation rotateAnimation;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.fsmeeting_dialog_loading);
        findView();
    }

    private void findView() {
        loadingImageView = findViewById(R.id.iv_sync);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {

    }


    @Override
    public void show() {
        super.show();

        // 3600 degrees over 10000 ms is ten full turns at 360 degrees per second, pivoting on the
        // image's own centre (0.5 of its width and height). INFINITE repeat keeps it spinning for
        // as long as the dialog is shown, and each show() replaces the previous animation.
        rotateAnimation = new RotateAnimation(0.0f, 3600.0f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(10000L);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);

        loadingImageView.startAnimation(rotateAnimation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
