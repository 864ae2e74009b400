/*
 * Warns that the device is on a mobile network. Continue only closes the dialog. Exit closes it
 * and posts a BaseDto of type 213 on the default EventBus. The "no tip" checkbox does nothing by
 * itself: a caller attaches behaviour through setNoTipCheckBoxChangedListener, which works once
 * the constructor has found the view.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class MobileNetDialog extends BaseDialog implements View.OnClickListener {

    TextView continueTextView;
    TextView exitTextView;
    CheckBox noTipCheckBox;

    public MobileNetDialog(Context context) {
        super(context);
        setContentView(R.layout.fsmeeting_dialog_mobile_net);
        findView();

        initViews();
        initValues();
        initListener();
    }

    private void findView() {
        noTipCheckBox = findViewById(R.id.no_tip_radiobutton);
        continueTextView = findViewById(R.id.continue_textview);
        exitTextView = findViewById(R.id.exit_textview);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        continueTextView.setOnClickListener(this);
        exitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.continue_textview) {
            dismiss();
        } else if (id == R.id.exit_textview) {
            this.dismiss();
            // The event is posted after dismissal, and any subscriber to BaseDto receives type
            // 213. NetworkDisableDialog posts the same type.
            EventBus.getDefault().post(new BaseDto(213));
        }
    }

    /**
     * Replaces any listener already on the checkbox, and null removes it.
     */
    public void setNoTipCheckBoxChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        noTipCheckBox.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("MobileNetDialog", "DetachedFromWindow called ");
    }
}
