/*
 * Non-cancelable notice that a product has expired. One button passes the buyPhoneNumber string to
 * AndroidUiHelper.turnToPhone and closes; the other just closes. The custom layout is inflated in
 * the constructor but installed as the window content only after super.show, so it replaces
 * whatever content the alert set up.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;

/**
 * 产品过期提示框
 */

public class ProductExpireDialog extends AlertDialog implements View.OnClickListener {

    private View dialogView;

    private TextView tvContent;
    private Button btnCall;
    private Button btnKnow;

    private Context context;

    public ProductExpireDialog(Context context) {
        super(context);
        this.context = context;
        initView();

        initData();
    }

    private void initView() {
        // Inflated without a parent because it is later set directly on the window.
        dialogView = LayoutInflater.from(context).inflate(R.layout.fsmeeting_dialog_product_expires, null);

        tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        btnCall = (Button) dialogView.findViewById(R.id.btn_call);
        btnKnow = (Button) dialogView.findViewById(R.id.btn_know);
    }

    private void initData() {
        btnCall.setOnClickListener(this);
        btnKnow.setOnClickListener(this);

        // Back presses and outside taps are ignored, so only the two buttons close the dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_call) {
            // 拨打电话
            String phonenumber = context.getString(R.string.buyPhoneNumber);
            AndroidUiHelper.turnToPhone(context, phonenumber);
            dismiss();

        } else if (v.getId() == R.id.btn_know) {
            // 我知道的，关闭
            dismiss();
        }
    }

    public void setContent(String msg) {
        // Empty or null messages keep the layout's default text.
        if (!TextUtils.isEmpty(msg)) {
            tvContent.setText(msg);
        }
    }

    @Override
    public void show() {
        super.show();
        if (dialogView != null) {
            Window window = getWindow();
            // Runs after super.show on every show, so the inflated view replaces the window's
            // current content each time.
            window.setContentView(dialogView);
        }
    }
}
