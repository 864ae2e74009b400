/*
 * The main list screen after login puts a meeting-room list fragment and a contacts fragment in
 * one container and switches between them by hiding and showing on radio-button changes. onCreate
 * runs findView, initViews, initData and setDefaultFragment in that order, because each step uses
 * the views or fragments the step before it created. On the first window focus it may show a
 * one-time join-meeting tip popup, placed from measured view sizes. The back key and several
 * EventBus events lead to exitRoomList, which clears the login flag, disconnects the call service,
 * and then either hands off to a listener fragment or finishes with an animation.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.BaseRoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.ContactsFragment;
import com.drabefen.fastmeetingcloud.fragment.PrivateRoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.RoomListFragment;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.onlinecall.model.CallModel;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主界面列表
 */
@SuppressWarnings("deprecation")
public class RoomListActivity extends LinkEnterFinishActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Tag passed to Logger for this activity's lifecycle and popup messages.
     */
    private static final String TAG = "RoomListActivity";

    /**
     * 设置按钮
     */
    Button btnSetting;
    /**
     * 创建会议按钮
     */
    Button btnCreateMeeting;

    /**
     * 加入会议按钮
     */
    Button btnJoin;

    /**
     * 加入会议，创建会议下面的RelativeLayout
     */

    RelativeLayout rlButtonGroup;
    /**
     * 返回按钮
     */
    Button btnBack;
    /**
     * 标题内容
     */
    TextView tvTitle;
    /**
     * 创建分组
     */
    ImageView ivCreateGroup;
    /**
     * 加入会议提示的popup
     */
    private PopupWindow joinMeetingPopup;
    /**
     * Inflated in initViews and wrapped in joinMeetingPopup in initData, so initViews must run
     * first or the popup would get a null content view.
     */
    private View joinMeetingPopupView;
    /**
     * Guide image inside the popup; initData picks its drawable by language, and showPopup
     * positions it under the join button.
     */
    ImageView ivKnow;
    RelativeLayout rlToolbar;

    /**
     * 列表区的切换按钮组
     */

    RadioGroup radioGroup;

    /**
     * Hidden for non-FM servers, which leaves the meeting list as the only tab the user can reach.
     */
    RadioButton contactsButton;
    /**
     * 会议房间列表
     */
    private BaseRoomListFragment roomListFragment;
    /**
     * 联系人列表
     */
    private ContactsFragment contactsFragment;

    /**
     * 退出登录确认框
     */
    private DoubleButtonDialog exitRoomListDialog;


    /**
     * 当前activity的状态 是否处于onPause()
     */
    private boolean isPause = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()");

        ScreenUtils.setContentViewWithOrientation(this, R.layout.fsmeeting_activity_room_list);
        // findView must come first because initViews and initData dereference these views;
        // initData creates the fragments that setDefaultFragment adds.
        findView();
        initViews();
        initData();
        setDefaultFragment();
        UmsAgent.onEvent(this, "meeting_launch");
    }

    private void findView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnSetting = (Button) findViewById(R.id.btn_setting);
        btnJoin = (Button) findViewById(R.id.btn_join_meeting);
        btnCreateMeeting = (Button) findViewById(R.id.btn_create_room);
        rlButtonGroup = (RelativeLayout) findViewById(R.id.rl_button_group);
        ivCreateGroup = (ImageView) findViewById(R.id.iv_tcreate_group);
        rlToolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        radioGroup = (RadioGroup) findViewById(R.id.rg_check);
        contactsButton = (RadioButton) findViewById(R.id.rb_contacts);
    }

    @Override
    protected void initViews() {
        joinMeetingPopupView = LayoutInflater.from(this).inflate(R.layout.fsmeeting_popup_join_meeting, null);
        ivKnow = (ImageView) joinMeetingPopupView.findViewById(R.id.iv_know);
        // On a non-FM server the contacts tab is removed.
        if (!ServerManager.getInstance().isCurFMServer()) {
            contactsButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart()");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");
        // Cleared here and set in onPause; onClick and changeFragment check it to ignore input
        // while the activity is paused.
        isPause = false;
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        UmsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        if (isExitRoomListDialogShowing()) {
            exitRoomListDialog.dismiss();
        }
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setIvKnowImageResource() {
        // Any language other than the three handled, for example "ja_jp", falls back to the
        // Chinese guide image.
        String language = AppUtils.getAcceptLanguageForUpdate();
        switch (language) {
            case "en_us":
                ivKnow.setImageResource(R.drawable.guide_eng);
                break;
            case "zh_cn":
                ivKnow.setImageResource(R.drawable.guide_chn);
                break;
            case "zh_tw":
                ivKnow.setImageResource(R.drawable.guide_tc);
                break;
            default:
                ivKnow.setImageResource(R.drawable.guide_chn);
                break;
        }
    }

    private void initData() {

        setIvKnowImageResource();

        /*注册eventBus*/
        EventBus.getDefault().register(this);


        /*fragment的实例化*/
        if (ServerManager.getInstance().isCurFMServer()) {
            // An FM server gets the public room list; otherwise the private list is used and also
            // becomes the exit listener, and the cast requires it to implement
            // ExitRoomListListener.
            roomListFragment = new RoomListFragment();
        } else {
            roomListFragment = new PrivateRoomListFragment();
            setExitRoomListListener((ExitRoomListListener) roomListFragment);
        }
        contactsFragment = new ContactsFragment();
        /*页面元素点击事件的设置*/
        btnSetting.setOnClickListener(this);
        // Every button shares the single onClick dispatcher, which switches on the view id.
        btnCreateMeeting.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivCreateGroup.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);

        //加入会议提示popup
        joinMeetingPopup = new PopupWindow(joinMeetingPopupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Dismissing the popup restores the white status bar, and any touch on the popup dismisses
        // it.
        joinMeetingPopup.setOnDismissListener(popupDismissListener);
        joinMeetingPopupView.setOnTouchListener(popupTouchListener);


        /*统计事件*/
        UmsAgent.onEvent(this, "login_ok");

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // The popup is shown here rather than in onCreate because showPopup reads view positions
        // and sizes that exist only after layout; showPopup itself checks the first-show flag, so
        // later focus gains do nothing.
        if (hasFocus && !joinMeetingPopup.isShowing()) {
            showPopup();
        }
    }

    // popup的dismiss监听用来恢复statusBar颜色
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            setStatusBarColor(getResources().getColor(R.color.white));
        }
    };

    private View.OnTouchListener popupTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            joinMeetingPopup.dismiss();
            // Returning true consumes the touch so it does not reach views under the popup.
            return true;
        }
    };


    /**
     * 设置默认显示的Fragment
     */
    private void setDefaultFragment() {
        // Both fragments are added once to the same container with contacts hidden; later switches
        // hide and show them instead of replacing them, so each fragment keeps its state.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_room_list, roomListFragment);
        transaction.add(R.id.fl_room_list, contactsFragment);
        transaction.hide(contactsFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_setting:
                // Skipped while paused, so a second tap after the settings screen has started
                // cannot open it again.
                if (!isPause) {
                    startSettingActivity();
                }
                break;

            case R.id.btn_create_room:
                UmsAgent.onEvent(this, "meeting_create");
                startCreateMeetingActivity();
                break;

            case R.id.btn_join_meeting:
                UmsAgent.onEvent(this, "meeting_join");
                startJoinRoomActivity();
                break;

            case R.id.btn_back:
                // The back button only acts when the contacts groups view is visible, and it
                // returns that fragment to its default state.
                if (contactsFragment != null && contactsFragment.getGroupsViewVisibility()) {
                    contactsFragment.changeElementByOperate(true);
                }
                break;
            case R.id.iv_tcreate_group:
                if (contactsFragment != null && contactsFragment.getGroupsViewVisibility()) {
                    // Creating a group needs the network; without it only a toast is shown.
                    if (NetUtils.isNetworkAvailable()) {
                        contactsFragment.showChooseContactsDialog(getString(R.string.choose_contacts), false, true, false, 0);
                    } else {
                        ToastUtils.shortToast(R.string.RESULT_NET_ERROR);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 跳转到会议Fragment
     */
    private void turnToRoomListFragment() {
        FragmentManager fmManager = getFragmentManager();
        FragmentTransaction transaction = fmManager.beginTransaction();
        transaction.hide(contactsFragment);
        transaction.show(roomListFragment);
        // Restores the meeting-mode toolbar: the join and create buttons show, the create-group
        // icon and back button hide, and the title becomes the meeting label.
        rlButtonGroup.setVisibility(View.VISIBLE);
        ivCreateGroup.setVisibility(View.GONE);
        setBtnBackVisibility(View.GONE, getString(R.string.meeting));
        UmsAgent.onEvent(this, "meeting_load");
        transaction.commit();
    }

    /**
     * 跳转到联系人Fragment
     */
    private void turnToContactsFragment() {

        FragmentManager fmManager = getFragmentManager();
        FragmentTransaction transaction = fmManager.beginTransaction();

        transaction.hide(roomListFragment);
        transaction.show(contactsFragment);
        // INVISIBLE rather than GONE keeps the button group's space in the layout.
        rlButtonGroup.setVisibility(View.INVISIBLE);
        contactsFragment.changeElementByOperate(true);
        // The contacts fragment is reset and its data reloaded on every switch to it, not only the
        // first.
        contactsFragment.refreshData();
        UmsAgent.onEvent(this, "meeting_contact");
        // Timing log; with the "::0" entry in changeFragment it brackets the contacts switch.
        Log.i("TimeSHOW", System.currentTimeMillis() + "::3");
        transaction.commit();
    }


    /**
     * 设置Btn_back的可见性和TextView的文本
     */
    public void setBtnBackVisibility(int visibility, String viewText) {
        btnBack.setVisibility(visibility);
        tvTitle.setText(viewText);
    }

    public void setIvCreateGroupVisibility(int visibility) {
        ivCreateGroup.setVisibility(visibility);
    }


    /**
     * RadioGroup 中切换不同的Fragment
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        changeFragment(checkedId);
    }


    /**
     * @param checkID 选中的按钮id
     */
    private void changeFragment(int checkID) {
        // While paused the switch is skipped, but the radio button still shows the new selection.
        if (isPause) {// 界面暂停时不进行切换
            return;
        }
        switch (checkID) {
            case R.id.rb_meeting:
                turnToRoomListFragment();
                break;
            case R.id.rb_contacts:
                Log.i("TimeSHOW", System.currentTimeMillis() + "::0");
                turnToContactsFragment();
                break;
            default:
                break;
        }
    }

    private void startSettingActivity() {
        Intent intent = new Intent(this, RoomListSettingActivity.class);
        intent.setAction("INTENT_CREATER_ROOM");
        startActivity(intent);
        this.overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
    }

    private void startCreateMeetingActivity() {
        Intent intent = new Intent(this, CreateMeetingActivity.class);
        intent.setAction("INTENT_CREATER_ROOM");
        startActivity(intent);
        this.overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
    }

    private void startJoinRoomActivity() {
        Intent intent = new Intent(this, JoinRoomActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
    }

    /**
     * 设置statusBar的颜色
     *
     * @param color
     */
    @SuppressLint("NewApi")
    private void setStatusBarColor(int color) {
        //系统版本不低于安卓5.0才能添加变色操作
        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent-status flag is cleared and the system-bar background flag added
            // because setStatusBarColor has no effect without them.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 返回和返回键的功能重写
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeats from a held key. Priority runs: an open popup
        // is dismissed first, then the contacts groups view is closed, and only then does the exit
        // dialog appear.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (joinMeetingPopup.isShowing()) {
                joinMeetingPopup.dismiss();
            } else if (contactsFragment.getGroupsViewVisibility()) {
                contactsFragment.changeElementByOperate(true);
            } else {
                showExitRoomListDialog();
            }
            // Consumed in all three cases, so the back key never finishes the activity directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPopup() {
        // 首次进入时显示加入会议的提示popup
        if (XmlUtil.isFirstShowJoinPopup(this)) {
            Logger.info(TAG, "showPopup()");
            rlToolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
            // A y offset of minus the toolbar height lifts the popup onto the toolbar; with a
            // height of 120 the offset is -120, so the popup's top lines up with the toolbar's
            // top.
            joinMeetingPopup.showAsDropDown(rlToolbar, 0, -rlToolbar.getHeight());

            setStatusBarColor(getResources().getColor(R.color.white));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivKnow.getLayoutParams();
            // measure(0, 0) uses UNSPECIFIED specs, which gives the image's natural width before
            // it has been laid out.
            ivKnow.measure(0, 0);
            // Puts the image's right edge at the join button's centre: with a right edge of 600, a
            // width of 200 and an image width of 300, leftMargin = 600 - 300 - 100 = 200, and 200
            // + 300 = 500, the button's centre.
            layoutParams.leftMargin = btnJoin.getRight() - ivKnow.getMeasuredWidth() - btnJoin.getWidth() / 2;
            layoutParams.topMargin = rlButtonGroup.getBottom();
            ivKnow.setLayoutParams(layoutParams);
            // Clearing the flag keeps the tip from appearing again on later launches.
            XmlUtil.setFirstShowJoinPopup(this, false);
        }
    }

    // 显示退出登录确认框
    public void showExitRoomListDialog() {
        // A new dialog is built only when none is showing and the activity is still active.
        if (!isExitRoomListDialogShowing() && UiHelper.isActivityActive(this)) {
            exitRoomListDialog = DoubleButtonDialog.initInstance(this)
                    .setTitle(getString(R.string.login_tip))
                    .setContentData(getString(R.string.exitLoginTip))
                    .setLeftButtonColor(getResources().getColor(R.color
                            .textcolor_28282d))
                    .setLeftButtonText(getString(R.string.cancel))
                    .setRightButtonColor(getResources().getColor(R.color
                            .textcolor_f05b5b))
                    .setRightButtonText(getString(R.string.quit_room))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            dismissExitRoomListDialog();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            dismissExitRoomListDialog();
                            // The dialog is dismissed and its field cleared before the exit
                            // starts.
                            exitRoomList(false);
                        }
                    });
            exitRoomListDialog.setCancelable(true);
            exitRoomListDialog.initShow();
        }
    }

    private void dismissExitRoomListDialog() {
        if (exitRoomListDialog != null) {
            exitRoomListDialog.dismiss();
            // Setting the field to null makes isExitRoomListDialogShowing return false afterwards.
            exitRoomListDialog = null;
        }
    }

    private boolean isExitRoomListDialogShowing() {
        return exitRoomListDialog != null && exitRoomListDialog.isShowing();
    }


    @Override
    public void exitRoomList(boolean isMemoryGc) {
        // The login flag and call service are cleared even if the activity is already finishing;
        // the early return only skips the navigation.
        GlobalData.setIsAccountLogin(false);

        CallModel.getInstance().disconnectCallService();
        if (isFinishing()) {
            return;
        }

        // When isMemoryGc is true the listener is bypassed and the activity simply finishes.
        if (listener != null && !isMemoryGc) {
            listener.exit();
        } else {
            finishWithAnimation();
        }
    }

    public void finishWithAnimation() {
        finish();
        this.overridePendingTransition(R.anim.fsmeeting_activity_translate8, R.anim
                .fsmeeting_activity_translate7);
    }

    /**
     * Set only on the private-server path; on an FM server it stays null, so exitRoomList always
     * finishes the activity.
     */
    private ExitRoomListListener listener;

    private void setExitRoomListListener(ExitRoomListListener listener) {
        this.listener = listener;
    }

    public interface ExitRoomListListener {
        void exit();
    }

    /**
     * 获得创建会议按钮
     *
     * @return Button
     */
    public Button getBtnCreateMeeting() {
        return btnCreateMeeting;
    }

    @Subscribe
    public void onEventMainThread(BaseDto baseDto) {
        switch (baseDto.getType()) {
            // Type 222 shows a dialog that cannot be cancelled and has its left button hidden, so
            // the only way out is to confirm, which exits.
            case 222:
                DoubleButtonDialog buttonDialog = new DoubleButtonDialog(this, R.string.login_tip, R.string.quite_login_tip,
                        R.string.cancel, R.string.ok);
                buttonDialog.hideLeftButton();
                buttonDialog.setCancelable(false);
                buttonDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        exitRoomList(false);
                    }
                });
                buttonDialog.show();
                break;
            // Type 225 exits at once; RoomListSettingActivity posts this type when its exit is
            // confirmed.
            case 225:
                exitRoomList(false);
                break;
            default:
                break;
        }

    }
}
