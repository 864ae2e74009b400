/*
 * A notice dialog with a single button that closes it; tapping outside the dialog also closes it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 注册账号的提示：账号需由管理员开通
 */
public class RegisterTipDialog extends BaseDialog {

    private Button knowButton;

    public RegisterTipDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(R.layout.fsmeeting_dialog_register_tip);
        // The order matters: initListener uses the button that initViews looks up, so calling them
        // the other way round would hit a null button.
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        knowButton = findViewById(R.id.btn_know);
    }

    @Override
    protected void initValues() {
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initListener() {
        knowButton.setOnClickListener(v -> dismiss());
    }
}
