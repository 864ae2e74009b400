/*
 * Full-screen picker that shares one bitmap to WeChat as an image, either to a friend chat or to
 * the timeline, and then closes. The bitmap is captured at construction and reused by both
 * buttons. A touch above or below the dialog panel closes it without sharing.
 */
package cn.elbefen.core.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import cn.elbefen.core.R;
import cn.elbefen.third.wxapi.ShareToWeiXin;

public class ShareDialog extends Dialog {

    public ShareDialog(Context context, final Bitmap bmp) {
        super(context, R.style.Dialog_Fullscreen);
        initViews(bmp);
    }

    private View view_root;
    private View view_dialog;

    private void initViews(final Bitmap bmp) {
        setContentView(R.layout.dialog_share);

        findViewById(R.id.view_share_to_wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons pass the same fixed title and description; only the last argument
                // differs, 0 here and 1 for the timeline button.
                ShareToWeiXin.shareWXImage(ShareDialog.this.getContext(),"注册邀请","成为多点执业医生",bmp,0);
                ShareDialog.this.dismiss();
            }
        });

        findViewById(R.id.view_share_to_wx_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToWeiXin.shareWXImage(ShareDialog.this.getContext(),"注册邀请","成为多点执业医生",bmp,1);
                ShareDialog.this.dismiss();
            }
        });

        view_root = findViewById(R.id.view_root);
        view_dialog = findViewById(R.id.view_dialog);
        view_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the vertical bounds of view_dialog are tested, so a touch beside the panel,
                // level with it, does not close the dialog.
                if (event.getY() < view_dialog.getY() || event.getY() > view_dialog.getY() + view_dialog.getHeight()) {
                    ShareDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });
    }
}
