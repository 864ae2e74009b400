/*
 * A one-line text-input dialog whose two buttons report clicks to an optional listener. The caller
 * reads the trimmed text through getContent. When no listener is set, either button simply closes
 * the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;

/**
 * 输入一行文字（例如群组名称）的弹框
 */
public class EditTextDialog extends Dialog {

    private final EditText contentEditText;
    private IOnClickListener listener;

    public EditTextDialog(Context context) {
        super(context, R.style.NormalDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fsmeeting_dialog_edit_text);
        contentEditText = findViewById(R.id.et_content);
        Button leftButton = findViewById(R.id.btn_left);
        Button rightButton = findViewById(R.id.btn_right);
        // Without a listener both buttons dismiss. Once a listener is set, neither button
        // dismisses on its own, so the listener must call dismiss on the dialog it receives.
        leftButton.setOnClickListener(v -> {
            if (listener != null) {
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
            // Width is 80% of the screen width in pixels, for example 1080 becomes 864, and the
            // height wraps the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnClickListener(IOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * 去掉首尾空白后的输入内容
     */
    public String getContent() {
        return contentEditText.getText().toString().trim();
    }

    public interface IOnClickListener {
        void leftButtonClick(EditTextDialog dialog);

        void rightButtonClick(EditTextDialog dialog);
    }
}
