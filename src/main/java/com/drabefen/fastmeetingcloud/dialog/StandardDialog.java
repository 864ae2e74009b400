/*
 * A message dialog with left and right buttons and a height mode chosen when it is built. The
 * constructor inflates the layout, looks up the views and then calls initViews and initListener.
 * Subclasses extend those two hooks. Button clicks go to an optional IButtonClickListener and the
 * back key to an optional OnBackClickListener. When either listener is missing, the dialog falls
 * back to dismissing or to the default back handling.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * 标准提示框：一段提示文字，左（取消）右（确定）两个按钮。
 * 构造时调用 initViews、initListener，子类重写时先调用 super。
 */
public class StandardDialog extends Dialog {

    /**
     * 弹框高度：WRAP_HEIGHT 随内容，MATCH_HEIGHT 铺满
     */
    public enum DialogLayout {
        WRAP_HEIGHT, MATCH_HEIGHT
    }

    protected Context context;
    protected TextView msgTextView;
    protected Button leftButton;
    protected Button rightButton;

    private final DialogLayout dialogLayout;
    private IButtonClickListener buttonClickListener;
    private OnBackClickListener onBackClickListener;

    /**
     * Subclass overrides of initViews and initListener run inside this constructor, before the
     * subclass's own field initialisers. They should therefore only use the fields set here.
     */
    public StandardDialog(Context context, DialogLayout dialogLayout) {
        super(context, R.style.NormalDialog);
        this.context = context;
        this.dialogLayout = dialogLayout;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fsmeeting_dialog_standard);
        msgTextView = findViewById(R.id.msg_textview);
        leftButton = findViewById(R.id.left_button);
        rightButton = findViewById(R.id.right_button);
        initViews();
        initListener();
    }

    protected void initViews() {
        Window window = getWindow();
        if (window != null) {
            int height = dialogLayout == DialogLayout.MATCH_HEIGHT
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            // The width is always 80% of the screen width in pixels, for example 1440 becomes
            // 1152. The height is MATCH_PARENT only for MATCH_HEIGHT and wraps the content
            // otherwise.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, height);
        }
    }

    protected void initListener() {
        // A listener, once set, replaces the default dismiss for both buttons, so it has to close
        // the dialog itself where that is wanted.
        leftButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onLeftButtonClick(v);
            } else {
                dismiss();
            }
        });
        rightButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onRightButtonClick(v);
            } else {
                dismiss();
            }
        });
    }

    public void setButtonClickListener(IButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
    }

    public void setMsgText(int resId) {
        msgTextView.setText(resId);
    }

    public void setOkButtonText(int resId) {
        rightButton.setText(resId);
    }

    public void setCancelButtonText(int resId) {
        leftButton.setText(resId);
    }

    /**
     * 弹框所在的 Activity 是否仍在运行
     */
    public boolean isAttachedActivityRunning() {
        // An Activity context counts as running only if it is neither finishing nor destroyed. Any
        // other non-null context counts as running, and a null context does not.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    @Override
    public void onBackPressed() {
        // A back listener takes over completely: the default cancel runs only when no listener is
        // set.
        if (onBackClickListener != null) {
            onBackClickListener.onBackClick(this);
        } else {
            super.onBackPressed();
        }
    }

    public interface IButtonClickListener {
        void onLeftButtonClick(View view);

        void onRightButtonClick(View view);
    }

    /**
     * 只关心某一个按钮时使用，另一个按钮不做处理
     */
    public abstract static class SimpleButtonClickListener implements IButtonClickListener {
        @Override
        public void onLeftButtonClick(View view) {
        }

        @Override
        public void onRightButtonClick(View view) {
        }
    }

    public interface OnBackClickListener {
        void onBackClick(DialogInterface dialog);
    }
}
