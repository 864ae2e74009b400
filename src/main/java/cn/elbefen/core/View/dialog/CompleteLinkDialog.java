/*
 * Centred two-button confirmation dialog whose views are built in onCreate, so they exist only
 * after the dialog is first shown. Each button reports its choice through the OnCompleteListener
 * set by setOnDeleteListener, and any tap then closes the dialog.
 */
package cn.elbefen.core.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elbefen.core.R;

public class CompleteLinkDialog extends Dialog implements View.OnClickListener {
    private TextView tv_delete_buttom_complete;
    private TextView tv_delete_buttom_cancle;
    private OnCompleteListener mOnSureDeleteListener;
    private Context mContext;

    public CompleteLinkDialog(Context context) {
        super(context, R.style.BottomShareDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_complete_link);
        // Clearing the decor padding lets the layout reach the window edges. Gravity then centres
        // the window, while the bottom-dialog animation style still drives show and hide.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        setCancelable(true);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        initView();
    }

    private void initView() {
        tv_delete_buttom_complete = (TextView) findViewById(R.id.tv_delete_buttom_complete);
        tv_delete_buttom_cancle = (TextView) findViewById(R.id.tv_delete_buttom_cancle);
        tv_delete_buttom_complete.setOnClickListener(this);
        tv_delete_buttom_cancle.setOnClickListener(this);

    }

    /**
     * The listener is optional: with none set, either button only closes the dialog. dismiss()
     * runs for every click, whichever view sent it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete_buttom_complete) {
            if (mOnSureDeleteListener != null) {
                mOnSureDeleteListener.onComplete();
            }
        }
        if (v.getId() == R.id.tv_delete_buttom_cancle) {
            if (mOnSureDeleteListener != null) {
                mOnSureDeleteListener.onCancle();
            }
        }
        dismiss();
    }

    public interface OnCompleteListener {
        //已完成
        public void onComplete();
        //暂不完成
        public void onCancle();
    }

    /**
     * Can be called before or after showing. onClick reads the field at tap time, so the latest
     * listener set is the one notified.
     */
    public void setOnDeleteListener(OnCompleteListener onSureDeleteListener) {
        mOnSureDeleteListener = onSureDeleteListener;
    }
}
