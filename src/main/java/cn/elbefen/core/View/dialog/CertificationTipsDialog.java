/*
 * Full-screen certification prompt that is built entirely in the constructor. The isAllow flag
 * chooses between two states. With it, the certified button is visible, reports success to the
 * callback and then closes the dialog. Without it, that button is hidden, and the remaining button
 * is relabelled and only closes the dialog. A touch above or below the dialog panel also closes
 * it, with no callback.
 */
package cn.elbefen.core.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.elbefen.core.R;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.uikit.utils.NewIntentUtils;

public class CertificationTipsDialog extends Dialog {
    private View view_root;
    private View view_dialog;

    public CertificationTipsDialog(Context context, boolean isAllow, IBaseCallBack baseCallBack) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.dialog_certificationtips);
        view_root = findViewById(R.id.view_root);
        view_dialog = findViewById(R.id.view_dialog);

        TextView txt_certified = (TextView) findViewById(R.id.txt_certified);
        TextView txt_no_modification = (TextView) findViewById(R.id.txt_no_modification);

        txt_no_modification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when NewIntentUtils.canNewIntent() returns true; otherwise the tap is
                // ignored and the dialog stays open.
                if (NewIntentUtils.canNewIntent()) {
                    CertificationTipsDialog.this.dismiss();
                }
            }
        });

        if (isAllow) {
            txt_certified.setVisibility(View.VISIBLE);
            txt_certified.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        baseCallBack.onSuccess("");
                        CertificationTipsDialog.this.dismiss();
                    }
                }
            });
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE, so the other button
            // does not shift.
            txt_certified.setVisibility(View.INVISIBLE);
            txt_no_modification.setText("关闭");
        }

        view_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only Y is tested. With the panel at y=400 and height 300, a touch at 350 or 750
                // closes the dialog and consumes the event, while a touch at 500 returns false.
                if (event.getY() < view_dialog.getY() || event.getY() > view_dialog.getY() + view_dialog.getHeight()) {
                    CertificationTipsDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });
    }
}
