/*
 * Full-screen settings page for when incoming video is received: never, on Wi-Fi only, or always,
 * stored as 0, 1 or 2. show reloads the stored value through XmlUtil, and setRadioButtonCheck
 * ticks the matching radio button. Each change of the checked button logs an event through
 * UmsAgent, updates the SettingLayout display and pushes the value to ReceiveDataRules. For that
 * reason setLayout must be called before any option can change.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.wbtech.ums.UmsAgent;

/**
 * 接收开关
 */

public class ReceiveDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {
    Button btnBack;
    RadioButton rbReceiveVideoWifiAndData;
    RadioButton rbReceiveVideoWifi;
    RadioButton rbReceiveVideoNo;
    RadioGroup rgReceiveVideo;
    /**
     * Used without a null check in the change listener.
     */
    private SettingLayout settingLayout;
    // 接收视频方式
    private int receiveVideoType = 2;  // 0无，1仅Wi-Fi，2总是

    public ReceiveDialog(Context context, boolean isPortrait) {
        super(context, isPortrait);
        setContentView(R.layout.fsmeeting_dialog_receive);
        findView();
        initViews();
        initValues();
        initListener();
    }

    private void findView() {
        btnBack = (Button) findViewById(R.id.btn_back);

        rbReceiveVideoWifiAndData = (RadioButton) findViewById(R.id.rb_receive_video_wifi_and_data);
        rbReceiveVideoWifi = (RadioButton) findViewById(R.id.rb_receive_video_wifi);
        rbReceiveVideoNo = (RadioButton) findViewById(R.id.rb_receive_video_no);

        rgReceiveVideo = (RadioGroup) findViewById(R.id.rg_receive_video);
    }

    public void setLayout(SettingLayout settingLayout) {
        this.settingLayout = settingLayout;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        // 接收选项设定
        ReceiveVideoChangeListener receiveVideoChangeListener = new ReceiveVideoChangeListener();
        rgReceiveVideo.setOnCheckedChangeListener(receiveVideoChangeListener);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Only refreshes the field; the radio buttons change only when setRadioButtonCheck is
        // called.
        receiveVideoType = XmlUtil.getReceiveVideo(context);
    }

    /**
     * Checking a button fires the group's change listener when the selection changes, so this also
     * stores the value and notifies the layout. Values outside 0 to 2 leave the selection as it
     * is.
     */
    public void setRadioButtonCheck(int receiveVideoType) {
        switch (receiveVideoType) {
            case 0:
                // 从不接收视频
                rbReceiveVideoNo.setChecked(true);
                break;

            case 1:
                // Wi-Fi接收视频
                rbReceiveVideoWifi.setChecked(true);
                break;

            case 2:
                // 始终接收
                rbReceiveVideoWifiAndData.setChecked(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            dismiss();
        }
    }

    private class ReceiveVideoChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // An id that matches none of the buttons, such as -1 when the group is cleared, keeps
            // the previous value but still pushes it below.
            if (checkedId == R.id.rb_receive_video_no) {
                receiveVideoType = 0;
                UmsAgent.onEvent(context, "setting_receive_no");
            } else if (checkedId == R.id.rb_receive_video_wifi) {
                UmsAgent.onEvent(context, "setting_receive_wifi");
                receiveVideoType = 1;
            } else if (checkedId == R.id.rb_receive_video_wifi_and_data) {
                UmsAgent.onEvent(context, "setting_receive_wifiandmobile");
                receiveVideoType = 2;
            }
            // The display update, the rules update and the change notification run in this order
            // on every change.
            settingLayout.displayReceiveVideoType(receiveVideoType);
            ReceiveDataRules.setReceiveType(receiveVideoType);
            settingLayout.receiveVideoTypeChanged(receiveVideoType);
        }
    }

}
