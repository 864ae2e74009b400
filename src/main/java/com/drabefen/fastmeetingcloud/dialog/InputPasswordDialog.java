/*
 * Collects a meeting password in a modal dialog and hands it to one caller-supplied
 * ButtonCallback. onCreate inflates the layout and looks up the views, then sets the length limit,
 * blocks outside-touch cancel and wires the listeners. The later steps rely on the views found
 * first. After every edit, OK is enabled only while the field holds text. Both buttons dismiss the
 * dialog before notifying the callback, and the back key also reports a cancel.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;

/**
 * 输入会议密码的弹框
 */

public class InputPasswordDialog extends BaseDialog implements TextWatcher {
    private static final String TAG = "InputPasswordDialog";
    EditText edtTxtPassword;
    Button banCancel;
    Button btnOK;

    private ButtonCallback buttonCallback;

    public InputPasswordDialog(Activity activity) {
        this(activity, 0);
    }

    public InputPasswordDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fsmeeting_dialog_input_room_password);
        findView();
        initViews();
        initValues();
        initListener();
    }

    private void findView() {
        edtTxtPassword = findViewById(R.id.edtTxt_room_password);
        banCancel = findViewById(R.id.btn_cancle);
        btnOK = findViewById(R.id.btn_ok);
    }

    @Override
    protected void initViews() {
        // The cap is 16 characters on the current FM server and 64 otherwise. LengthFilter
        // truncates anything typed or pasted past the cap, and setFilters replaces any filters set
        // in the layout.
        if (ServerManager.getInstance().isCurFMServer()) {
            edtTxtPassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        } else {
            edtTxtPassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(64)});
        }
    }

    @Override
    protected void initValues() {
        // Touching outside cannot close the dialog, so it closes only through the buttons or the
        // back key, and each of these notifies the callback.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        banCancel.setOnClickListener(buttonClickListener);
        btnOK.setOnClickListener(buttonClickListener);
        edtTxtPassword.addTextChangedListener(this);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is dismissed before the callback runs. The password is read after
            // dismiss, which works because the EditText still holds its text. With no callback
            // set, either button just closes the dialog and the typed password is discarded.
            int id = view.getId();
            if(id == R.id.btn_cancle) {
                dismiss();
                if (buttonCallback != null) {
                    buttonCallback.cancelOnClick();
                }
            } else if(id == R.id.btn_ok) {
                dismiss();
                if (buttonCallback != null) {
                    String password = edtTxtPassword.getText().toString();
                    buttonCallback.okOnClick(password);
                }
            }
        }
    };

    /**
     * Only one callback is kept: a later call replaces the earlier one, and passing null silences
     * both buttons and the back key.
     */
    public void addButtonCallback(ButtonCallback callback) {
        this.buttonCallback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger.info(TAG, "beforeTextChanged() length=" + s.length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.info(TAG, "onTextChanged() length=" + s.length());
    }

    @Override
    public void afterTextChanged(Editable s) {
        Logger.info(TAG, "afterTextChanged() length=" + s.length());
        // length() counts characters, so a single space enables OK, while an empty field disables
        // it.
        btnOK.setEnabled(edtTxtPassword.length() >= 1);
    }

    /**
     * The message is shown only as a short toast, and the input field is not marked.
     */
    public void setError(String errorMessage) {
        ToastUtils.shortToast(errorMessage);
    }

    @Override
    public void onBackPressed() {
        // After the base class handles the back key, the callback gets the same cancelOnClick a
        // Cancel tap would give.
        super.onBackPressed();
        if (buttonCallback != null) {
            buttonCallback.cancelOnClick();
        }
    }

    public interface ButtonCallback {

        /**
         * Called both from the Cancel button and from the back key.
         */
        void cancelOnClick();

        /**
         * ok 按钮的回调
         * @param strPassword 在输入框输入的密码
         */
        void okOnClick(String strPassword);
    }
}
