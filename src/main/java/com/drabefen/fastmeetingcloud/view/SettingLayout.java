/*
 * Abstract settings panel whose rows open server settings, a receive-video dialog, call settings,
 * or screens supplied by subclasses. The constructor inflates the rows and then runs initData,
 * which calls the abstract visibility hooks, wires the click listeners and loads the stored
 * receive-video type into the dialog. Clicks are dispatched by view id, and most of them log a
 * UmsAgent event first. The screen-rotate switch writes shared static fields, saves its value
 * through ShareUtil under SCREEN_ROTATE_KEY, and on opening posts a delayed EventBus event.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.CallSettingActivity;
import com.drabefen.fastmeetingcloud.activity.ServerSettingActivity;
import com.drabefen.fastmeetingcloud.dialog.ReceiveDialog;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

public abstract class SettingLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "Setting";
    public static final String SCREEN_ROTATE_KEY = "screen_rotate_key";
    /**
     * Static, so every instance shares it; a new panel's checkbox starts from this value.
     */
    public static boolean screenRotateIsOpen = false;
    public static boolean lastScreenRotateIsOpen = false;
    public RelativeLayout rlSetServer;
    public RelativeLayout rlScreenRotate;
    private RelativeLayout rlReceiveVideo;
    public RelativeLayout rlMyDevice;
    public RelativeLayout rlMyCallSetting;
    private RelativeLayout rlAbout;
    private RelativeLayout rlFeedback;
    private CheckBox screenRotateCheckBox;
    private TextView tvSetServer;
    private TextView tvReceiveVideo;
    private ReceiveDialog receiveVideoTypeDialog;
    /**
     * Defaults to 2 until initData loads the stored value; 0, 1 and 2 are the values
     * displayReceiveVideoType shows.
     */
    private int receiveVideoType = 2;
    public Context context;


    public SettingLayout(Context context) {
        this(context, null);
    }

    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be stored before initView, which inflates with it.
        this.context = context;
        // Views must be bound before initData, which reads them.
        initView();
        initData();
    }

    /**
     * Called from this constructor, so implementations run before the subclass's own field
     * initializers and constructor body.
     */
    protected abstract void setServerVisibility();

    protected abstract void setRotateVisibility();

    protected abstract void setMyDeviceVisibility();

    protected abstract void showMyDeviceView();

    protected abstract void showAboutView();

    protected abstract void showFeedBackView();

    private void initView() {
        View parentView = LayoutInflater.from(context).inflate(R.layout.fsmeeting_view_setting_layout, this, true);
        rlSetServer = (RelativeLayout) parentView.findViewById(R.id.rl_set_server);
        rlScreenRotate = (RelativeLayout) parentView.findViewById(R.id.rl_screen_rotate);
        rlReceiveVideo = (RelativeLayout) parentView.findViewById(R.id.rl_receive_video);
        rlMyDevice = (RelativeLayout) parentView.findViewById(R.id.rl_my_device);
        rlMyCallSetting = (RelativeLayout) parentView.findViewById(R.id.rl_my_call);
        rlAbout = (RelativeLayout) parentView.findViewById(R.id.rl_about);
        tvSetServer = (TextView) parentView.findViewById(R.id.tv_set_server);
        tvReceiveVideo = (TextView) parentView.findViewById(R.id.tv_receive_video);
        rlFeedback = (RelativeLayout) parentView.findViewById(R.id.rl_feedback);
        screenRotateCheckBox = (CheckBox) parentView.findViewById(R.id.screen_setting_rotate);
    }

    private void initData() {
        setServerVisibility();
        setRotateVisibility();
        // Set before the listener is attached, so the starting state does not save a value, post
        // an event or log one.
        screenRotateCheckBox.setChecked(screenRotateIsOpen);
        setMyDeviceVisibility();
        rlSetServer.setOnClickListener(this);
        rlReceiveVideo.setOnClickListener(this);
        rlMyDevice.setOnClickListener(this);
        rlMyCallSetting.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);


        screenRotateCheckBox.setOnCheckedChangeListener(new RotateCheckStateListener());

        //初始化 接收视频方式
        receiveVideoTypeDialog = new ReceiveDialog(context, ScreenUtils.isPortrait(getContext()));
        receiveVideoTypeDialog.setLayout(this);
        receiveVideoType = XmlUtil.getReceiveVideo(context);
        receiveVideoTypeDialog.setRadioButtonCheck(receiveVideoType);


        // The call row is hidden when ServerManager reports isCurFMServer as false.
        if (!ServerManager.getInstance().isCurFMServer()) {
            rlMyCallSetting.setVisibility(GONE);
        }

        Logger.info(TAG, "isStartRobotService:true");
    }

    /**
     * Refreshes the server label, reloads the receive type from XmlUtil and shows it, and leaves
     * the feedback row GONE.
     */
    public void updateSettingState() {
        if (ServerManager.getInstance().isUserServerSetting()) {
            tvSetServer.setText(context.getString(R.string.setting_server_opened));
        } else {
            tvSetServer.setText(context.getString(R.string.setting_server_closed));
        }

        receiveVideoType = XmlUtil.getReceiveVideo(context);
        displayReceiveVideoType(receiveVideoType);

        if (!ServerManager.getInstance().isCurFMServer()) {
            rlFeedback.setVisibility(GONE);
        } else {
            rlFeedback.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        if (id == R.id.rl_set_server) {
            // The transition call that follows casts context to Activity, so the panel must be
            // created with an Activity context.
            intent = new Intent(context, ServerSettingActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
        } else if (id == R.id.rl_receive_video) {
            UmsAgent.onEvent(context, "setting_receive");
            //接收视频方式
            showReceiveVideoTypeDialog();
        } else if (id == R.id.rl_my_device) {
            UmsAgent.onEvent(context, "setting_myDevice");
            showMyDeviceView();
        } else if (id == R.id.rl_about) {
            UmsAgent.onEvent(context, "setting_about");
            showAboutView();
        } else if (id == R.id.rl_feedback) {
            UmsAgent.onEvent(context, "setting_feedback");
            showFeedBackView();
        } else if (id == R.id.rl_my_call) {
            UmsAgent.onEvent(context, "setting_calling");
            intent = new Intent(context, CallSettingActivity.class);
            context.startActivity(intent);
        }
    }

    private void showReceiveVideoTypeDialog() {
        // A second click on the row closes an open dialog instead of opening it again.
        if (receiveVideoTypeDialog.isShowing()) {
            receiveVideoTypeDialog.dismiss();
        } else {
            UmsAgent.onEvent(context, "setting_receive_load");
            // Resets the radio to the type last chosen or loaded each time the dialog opens.
            receiveVideoTypeDialog.setRadioButtonCheck(receiveVideoType);
            receiveVideoTypeDialog.show();
        }
    }

    public void displayReceiveVideoType(int receiveVideoType) {
        // The field follows the shown type, so the dialog reopens on the user's last choice.
        this.receiveVideoType = receiveVideoType;
        // Values other than 0, 1 and 2 leave the label text as it was, while the field still takes
        // the new value.
        switch (receiveVideoType) {
            case 0:
                tvReceiveVideo.setText(context.getString(R.string.receive_video_no));
                break;
            case 1:
                tvReceiveVideo.setText(context.getString(R.string.receive_video_wifi));
                break;
            case 2:
                tvReceiveVideo.setText(context.getString(R.string.receive_video_wifi_and_data));
                break;
            default:
                break;
        }
    }

    public abstract void receiveVideoTypeChanged(int type);

    //监听旋转
    private class RotateCheckStateListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Both static fields take the new state and it is saved. Opening posts BaseDto(113) on
            // the main thread 100 ms later; closing logs an event that depends on the current
            // orientation.
            screenRotateIsOpen = isChecked;
            lastScreenRotateIsOpen = screenRotateIsOpen;
            ShareUtil.setShare(context, SCREEN_ROTATE_KEY, isChecked);
            if (screenRotateIsOpen) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new BaseDto(113)), 100);
                UmsAgent.onEvent(context, "Setting_Screen_Rotate_Open");
            } else {
                if (ScreenUtils.isPortrait(context)) {
                    UmsAgent.onEvent(context, "Setting_Screen_Vertical");
                } else {
                    UmsAgent.onEvent(context, "Setting_Screen_Horizontal");
                }
            }
        }
    }

}
