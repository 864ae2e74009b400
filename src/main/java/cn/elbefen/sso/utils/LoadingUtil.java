/*
 * Wraps one dialog that shows only a ProgressBar on a transparent window and that ignores touches
 * outside it. show and dismiss check isShowing first, so repeated calls do nothing extra.
 */
package cn.elbefen.sso.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中 对话框
 */
public class LoadingUtil {
    private Dialog mDialog;

    public LoadingUtil(Context context) {
        mDialog = new Dialog(context);
        // The title feature has to be removed before setContentView, because window features can
        // no longer be requested once content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(new ProgressBar(context));
        mDialog.setCanceledOnTouchOutside(false);
        // getWindow can return null, hence the check. The transparent background leaves only the
        // spinner visible.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
