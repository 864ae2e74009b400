/*
 * Two-button prompt with a title and a message. It is built from strings, from string resource
 * ids, or empty and then filled through chainable setters before initShow. Each button forwards to
 * an IOnClickListener, which receives this dialog and decides whether to close it; with no
 * listener, either button just closes it. show arms the optional 60-second auto-close and the
 * optional repeating vibration, and dismiss cancels both, so neither runs after the dialog is
 * gone.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * 标题、内容加左右两个按钮的提示框，设置方法可以链式调用，最后 initShow 显示。
 * openTimer 打开后 60 秒无操作自动关闭，openVibrator 打开后显示期间振动。
 */
public class DoubleButtonDialog extends Dialog {

    /**
     * 60 × 1000 = 60000 ms.
     */
    private static final long AUTO_DISMISS_TIME = 60 * 1000;
    /**
     * Wait 500 ms, then vibrate 1000 ms, repeated from index 0 until dismiss.
     */
    private static final long[] VIBRATE_PATTERN = {500, 1000};

    private TextView titleTextView;
    private TextView contentTextView;
    private Button leftButton;
    private Button rightButton;

    private IOnClickListener listener;
    private boolean isOpenTimer = false;
    private boolean isOpenVibrator = false;
    private Vibrator vibrator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismissRunnable = () -> {
        if (isShowing()) {
            dismiss();
        }
    };

    public DoubleButtonDialog(Context context) {
        super(context, R.style.NormalDialog);
        // Requested before setContentView, since window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fsmeeting_dialog_double_button);
        titleTextView = findViewById(R.id.tv_title);
        contentTextView = findViewById(R.id.tv_content);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        leftButton.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets the dialog itself and must call dismiss if the prompt should
                // close.
                listener.leftButtonClick(this);
            } else {
                dismiss();
            }
        });
        rightButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.rightButtonClick(this);
            } else {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            // 80 percent of the screen width: on a 1080-pixel-wide screen the dialog is 864 pixels
            // wide, and its height wraps the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public DoubleButtonDialog(Context context, int title, int content, int leftText, int rightText) {
        // Resource ids are resolved to strings and passed to the string constructor.
        this(context, context.getString(title), context.getString(content), context.getString(leftText),
                context.getString(rightText));
    }

    public DoubleButtonDialog(Context context, String title, String content, String leftText, String rightText) {
        this(context);
        setTitle(title);
        setContentData(content);
        setLeftButtonText(leftText);
        setRightButtonText(rightText);
    }

    public static DoubleButtonDialog initInstance(Context context) {
        return new DoubleButtonDialog(context);
    }

    public DoubleButtonDialog setTitle(String title) {
        titleTextView.setText(title);
        // A null or empty title hides the title view, leaving only the message.
        titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public DoubleButtonDialog setContentData(String content) {
        contentTextView.setText(content);
        return this;
    }

    public DoubleButtonDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setLeftButtonColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog setRightButtonColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog setListener(IOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Same effect as setListener, but not chainable.
     */
    public void setOnClickListener(IOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Read in show, so it must be called before show to take effect.
     */
    public DoubleButtonDialog openTimer(boolean open) {
        this.isOpenTimer = open;
        return this;
    }

    public DoubleButtonDialog openVibrator(boolean open) {
        this.isOpenVibrator = open;
        return this;
    }

    /**
     * Leaves the right button as the only action, so leftButtonClick never fires.
     */
    public void hideLeftButton() {
        leftButton.setVisibility(View.GONE);
    }

    /**
     * 按已设置的内容显示
     */
    public void initShow() {
        show();
    }

    @Override
    public void show() {
        super.show();
        if (isOpenTimer) {
            // Removing first means a repeated show restarts the 60-second count instead of queuing
            // a second close.
            handler.removeCallbacks(autoDismissRunnable);
            handler.postDelayed(autoDismissRunnable, AUTO_DISMISS_TIME);
        }
        if (isOpenVibrator) {
            // The pattern repeats from index 0, so vibration runs until dismiss cancels it.
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_PATTERN, 0);
            }
        }
    }

    @Override
    public void dismiss() {
        // Timer and vibration are cleared before the window closes. The vibrator field is nulled,
        // so a repeated dismiss skips cancel.
        handler.removeCallbacks(autoDismissRunnable);
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        super.dismiss();
    }

    public interface IOnClickListener {
        void leftButtonClick(Dialog dialog);

        void rightButtonClick(Dialog dialog);
    }
}
