/*
 * Shows a centred, non-cancelable dialog from the dialog_approve layout with three clickable image
 * views, and forwards each click to the matching callback of the listener set through
 * setOnDeleteListener, then dismisses itself. The listener has to be registered before a click
 * counts: with none set, taps neither call back nor close the dialog.
 */
package cn.elbefen.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.elbefen.framework.R;

public class ApproveDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView iv_approve_weichat;
    private ImageView iv_approve_appplay;
    /**
     * Null until setOnDeleteListener is called; onClick checks it before doing anything.
     */
    OnButtomSureDeleteListener mOnSureDeleteListener;
    private ImageView tv_delete_buttom_cancle;

    public ApproveDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public void setOnDeleteListener(OnButtomSureDeleteListener mOnSureDeleteListener) {
        this.mOnSureDeleteListener = mOnSureDeleteListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_approve);
        // Clears the decor view's padding so the window frame adds no inset around the
        // dialog_approve layout.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // Back presses and outside touches do not close the dialog, so it normally ends through
        // the dismiss() in onClick.
        setCancelable(false);
        getWindow().setWindowAnimations(R.style.pay_Animation);

        // Must come after setContentView, because findViewById only finds views once the layout is
        // inflated.
        initView();

    }



    private void initView() {
        iv_approve_weichat = findViewById(R.id.iv_approve_weichat);
        iv_approve_appplay = findViewById(R.id.iv_approve_appplay);
        tv_delete_buttom_cancle = findViewById(R.id.tv_delete_buttom_cancle);
        iv_approve_appplay.setOnClickListener(this);
        iv_approve_weichat.setOnClickListener(this);
        tv_delete_buttom_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a listener the whole branch is skipped, including dismiss(), so the dialog stays
        // open.
        if (mOnSureDeleteListener != null) {
            if (view.getId() == R.id.iv_approve_weichat)
                mOnSureDeleteListener.onSuccessWeiChat();
            if (view.getId() == R.id.iv_approve_appplay)
                mOnSureDeleteListener.onSuccessAlipay();
            if (view.getId() == R.id.tv_delete_buttom_cancle)
                mOnSureDeleteListener.onCancle();
            // Reached after any of the three views is tapped, so each path closes the dialog once
            // its callback has run.
            dismiss();
        }
    }


    public interface OnButtomSureDeleteListener {
        void onSuccessWeiChat();

        void onSuccessAlipay();

        void onCancle();
    }


}
