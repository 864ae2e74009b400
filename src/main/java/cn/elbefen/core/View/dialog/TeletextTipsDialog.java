/*
 * Full-screen two-button prompt whose title, body and button labels are all supplied by the
 * caller. The ok button reports success to the callback, and the cancel button reports an error
 * with empty text and code 0; each then closes the dialog. A touch above or below the panel closes
 * it without calling the callback.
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

public class TeletextTipsDialog extends Dialog {
    private View view_root;
    private View view_dialog;

    /**
     * baseCallBack must be non-null for either button to work, since both call it without a check.
     */
    public TeletextTipsDialog(Context context,String title,String info,String cancel,String ok, IBaseCallBack baseCallBack) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.dialog_teletexttips);
        view_root = findViewById(R.id.view_root);
        view_dialog = findViewById(R.id.view_dialog);

        ((TextView) findViewById(R.id.txt_title)).setText(title);
        ((TextView) findViewById(R.id.txt_info)).setText(info);
        ((TextView) findViewById(R.id.txt_cancel)).setText(cancel);
        ((TextView) findViewById(R.id.txt_ok)).setText(ok);

        findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps count only while NewIntentUtils.canNewIntent() returns true; otherwise the
                // dialog stays open and no callback runs.
                if (NewIntentUtils.canNewIntent()) {
                    baseCallBack.onError("",0,"");
                    TeletextTipsDialog.this.dismiss();
                }
            }
        });
        findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewIntentUtils.canNewIntent()) {
                    baseCallBack.onSuccess("");
                    TeletextTipsDialog.this.dismiss();
                }
            }
        });

        view_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The test uses y alone, so a touch beside the panel at its height is not treated
                // as outside.
                if (event.getY() < view_dialog.getY() || event.getY() > view_dialog.getY() + view_dialog.getHeight()) {
                    TeletextTipsDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });
    }
}
