/*
 * Centred sure/cancel dialog whose buttons are bound in onCreate and report through an optional
 * OnButtomSureDeleteListener. Every tap closes the dialog. The sure button closes it before the
 * listener is told, while cancel tells the listener first.
 */
package cn.elbefen.core.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elbefen.core.R;

public class SureDialog extends Dialog implements View.OnClickListener {
    private TextView tv_delete_buttom_sure;
    private TextView tv_delete_buttom_cancle;
    private OnButtomSureDeleteListener mOnSureDeleteListener;
    private Context mContext;
    private int mLiveModel = 0;

    public interface OnButtomSureDeleteListener {
        //确定删除
        public void onSure();

        //取消删除
        public void onCancle();
    }

    /**
     * Replaces any earlier listener; null turns both buttons into plain close buttons.
     */
    public void setOnDeleteListener(OnButtomSureDeleteListener onSureDeleteListener) {
        mOnSureDeleteListener = onSureDeleteListener;
    }

    /**
     * Uses the default dialog theme; the second constructor takes an explicit theme resource
     * instead.
     */
    public SureDialog(@NonNull Context context, int liveModel) {
        super(context);
        mContext = context;
        mLiveModel = liveModel;
    }

    public SureDialog(@NonNull Context context, int themeResId, int liveModel) {
        super(context, themeResId);
        mContext = context;
        mLiveModel = liveModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sure_cancle);
        // Side and top padding are cleared, and the bottom keeps 10, in raw pixels rather than dp.
        getWindow().getDecorView().setPadding(0, 0, 0, 10);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        setCancelable(true);
        getWindow().setWindowAnimations(R.style.Dialog_FS);
        initView();
    }

    private void initView() {
        tv_delete_buttom_sure = (TextView) findViewById(R.id.tv_delete_buttom_sure);
        tv_delete_buttom_cancle = (TextView) findViewById(R.id.tv_delete_buttom_cancle);
        tv_delete_buttom_sure.setOnClickListener(this);
        tv_delete_buttom_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // dismiss() is called here and again at the end of onClick; the second call finds the
        // dialog already closed.
        if (v.getId() == R.id.tv_delete_buttom_sure) {
            dismiss();
            if (mOnSureDeleteListener != null) {
                mOnSureDeleteListener.onSure();

            }
        }
        if (v.getId() == R.id.tv_delete_buttom_cancle) {
            if (mOnSureDeleteListener != null) {
                mOnSureDeleteListener.onCancle();
            }
        }
        // Both buttons reach this line, so a dialog with no listener still closes on any tap.
        dismiss();
    }
}
