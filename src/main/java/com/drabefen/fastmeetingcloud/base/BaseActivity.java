/*
 * Base activity that connects every screen to the online-call socket and reacts to incoming calls.
 * onCreate and onResume both register the current activity as the socket's online and reconnect
 * listener, and each instance is added to and removed from the activity manager through a weak
 * reference. onCallReceived builds a call dialog on the top activity. It auto-replies when a
 * loading screen, the meeting call setting or a busy flag applies; otherwise it shows an
 * in-meeting invitation dialog or the full call dialog. The cancel, type-change, reconnect and
 * forced-exit callbacks then update or dismiss those two dialogs.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.dialog.CallInDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseCalledReceiverInfo;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.onlinecall.utils.HandlerUtils;
import com.drabefen.onlinecall.websocket.OnlineListener;
import com.drabefen.onlinecall.websocket.SocketReconnectListener;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 基础Activity
 * 主要存放来电相关逻辑
 */
public abstract class BaseActivity extends AppCompatActivity implements OnlineListener, SocketReconnectListener {

    private static final String TAG = "BaseActivity";

    /**
     * Created for every incoming call, but shown only when the meeting screen is not current; the
     * cancel and reconnect callbacks and its own answer or refuse handlers dismiss it.
     */
    protected CallInDialog callInDialog;
    /**
     * Invitation dialog used instead of callInDialog while MeetingActivity is current;
     * onCallCancel and onSocketReconnect dismiss it if it is still showing.
     */
    protected DoubleButtonDialog callRecDialog;
    /**
     * The same reference object is passed to addActivity in onCreate and to removeActivity in
     * onDestroy, so it should not be reassigned in between.
     */
    protected WeakReference<Activity> activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in both onCreate and onResume makes the most recently resumed activity the
        // last one passed to setOnlineListener and setReconnectListener.
        WebSocketManager.getInstance().setOnlineListener(this);
        WebSocketManager.getInstance().setReconnectListener(this);
        activity = new WeakReference<>(this);
        ActivityManager.getInstance().addActivity(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebSocketManager.getInstance().setOnlineListener(this);
        WebSocketManager.getInstance().setReconnectListener(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same weak reference that onCreate added.
        ActivityManager.getInstance().removeActivity(activity);
    }

    /**
     * Empty hooks for subclasses; nothing in this class calls initViews, initValues or
     * initListeners, so a subclass must call them itself.
     */
    protected void initViews(){

    }

    protected void initValues(){

    }

    protected void initListeners(){

    }

    /**
     * The login flag is cleared even while the activity is finishing, but the offline report, the
     * call-service disconnect and the jump to the login screen happen only while it is not
     * finishing.
     */
    public void exitRoomList(boolean isMemoryGc) {
        GlobalData.setIsAccountLogin(false);
        if (!isFinishing() ) {
            CallModel.getInstance().reportCurrentUserState(CallModel.OnlineUserState.USER_OFFLINE);
            CallModel.getInstance().disconnectCallService();
            Intent intent = new Intent(this, AccountLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 收到来电信息时的回调
     * @param info  呼叫者的信息
     */
    @Override
    public void onCallReceived(ResponseCalledReceiverInfo info) {
        // When ScreenDeskUtil reports the app as backgrounded, the app is brought back to this
        // activity's class before any call UI is built.
        if (ScreenDeskUtil.isBackDesk) {
            ScreenDeskUtil.returnApp(this, this.getClass().getName());
        }
        CallModel callModel = CallModel.getInstance();
        // Stored on the shared CallModel; onCallTypeChanged and audioAnswer overwrite it later.
        callModel.nowCallType = info.getCalloutType();

        final OnlineUserInfo onlineUserInfo = callModel.getCalledFromUserInfo(info);
        final OnlineUserInfo localUserInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
        // The dialog is built on the top activity and assigned before the caller check. This field
        // therefore always refers to the latest call, even one that is dropped, so an earlier
        // call's dialog still showing is closed first. The cancel and reconnect handlers check
        // isShowing before dismissing it.
        if (callInDialog != null && callInDialog.isShowing()) {
            callInDialog.dismiss();
        }
        // The last argument is true for every callout type except 1. The dialog is built before
        // the null check, so a call with no caller info still replaces the field but is never
        // shown or answered.
        callInDialog = new CallInDialog(ActivityManager.getInstance().getTopActivity(), onlineUserInfo, info.getCalloutType() != 1);
        if (null == onlineUserInfo) {
            return;
        }

        // 正在加入会议、会议中开启了来电设置或处于忙碌状态时回复忙碌
        if (HstLoginManager.getInstance().isSpecifiedActivity(LoadingActivity.class)
                || (ShareUtil.getBoolean(this, "callSetting", true) && HstLoginManager.getInstance().isSpecifiedActivity(MeetingActivity.class))
                || ShareUtil.getBoolean(this, "is_call_busy", false)) {
            // Replies with code 3 and returns without showing any dialog. Because callSetting
            // defaults to true, the meeting screen with no stored setting takes this path; the
            // in-meeting branch below runs only when callSetting is stored as false.
            callModel.responseCall(3, localUserInfo.getStrUserId(),
                    onlineUserInfo.getStrUserId(), info.getCalloutType());
            return;
        }
        if (HstLoginManager.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
            if (callRecDialog != null && callRecDialog.isShowing()) {
                callRecDialog.dismiss();
            }
            // Built on this activity, whereas callInDialog is built on the top activity.
            callRecDialog = new DoubleButtonDialog(this);
            callRecDialog.setTitle(getString(R.string.invitation))
                    .setContentData(String.format(getString(R.string.invitation_call), onlineUserInfo.getStrNickName()))
                    .setLeftButtonText(getString(R.string.call_refuse))
                    .setRightButtonText(getString(R.string.call_answer))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            // Refusing replies with code 2 and the original callout type.
                            callModel.responseCall(2,
                                    localUserInfo.getStrUserId(), onlineUserInfo.getStrUserId(),
                                    info.getCalloutType());
                            dialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            // Answering dismisses the dialog, replies with code 0, posts
                            // BaseDto(213), and runs enterRoom 600 ms later on the main thread
                            // instead of straight after the post.
                            dialog.dismiss();
                            callModel.responseCall(0,
                                    localUserInfo.getStrUserId(), onlineUserInfo.getStrUserId(),
                                    info.getCalloutType());
                            EventBus.getDefault().post(new BaseDto(213));
                            HandlerUtils.postDelayedToMain(() -> enterRoom(info.getRoomId()), 600);
                        }
                    }).openTimer(true).openVibrator(true).initShow();

        } else {
            // Outside a meeting the full call dialog is used. Each handler dismisses through the
            // field, so it acts on whichever dialog the field holds when the button is clicked.
            callInDialog.setCallName(onlineUserInfo.getStrNickName());
            callInDialog.setWayChangeListener(new CallInDialog.CallWayChangeListener() {
                @Override
                public void audioAnswer() {
                    LogUtil.i(TAG,"audioAnswer");
                    // Always replies with type 0 whatever the original callout type, and resets
                    // nowCallType to 0; videoAnswer sends 1 and answer sends 2 without touching
                    // nowCallType.
                    CallModel.getInstance().responseCall(0,
                            localUserInfo.getStrUserId(), onlineUserInfo.getStrUserId(), 0);
                    // Here the reply is sent before enterRoom with no delay, unlike the in-meeting
                    // answer path.
                    enterRoom(info.getRoomId());
                    callModel.nowCallType = 0;
                    callInDialog.dismiss();
                }

                @Override
                public void videoAnswer() {
                    LogUtil.i(TAG,"videoAnswer");
                    CallModel.getInstance().responseCall(0,
                            localUserInfo.getStrUserId(), onlineUserInfo.getStrUserId(), 1);
                    enterRoom(info.getRoomId());
                    callInDialog.dismiss();
                }

                @Override
                public void refuse() {
                    LogUtil.i(TAG,"refuse");
                    callModel.responseCall(2,
                            localUserInfo.getStrUserId(), onlineUserInfo.getStrUserId(),
                            info.getCalloutType());
                    callInDialog.dismiss();
                }

                @Override
                public void answer() {
                    LogUtil.i(TAG,"answer");
                    CallModel.getInstance().responseCall(0,
                            localUserInfo.getStrUserId(), onlineUserInfo.getStrUserId(), 2);
                    enterRoom(info.getRoomId());
                    callInDialog.dismiss();
                }
            });
            callInDialog.show();
        }
    }

    /**
     * Starts LoadingActivity for a result with request code 1, passing the room id, the local
     * user's nickname and a join action, and then applies a custom transition.
     */
    protected void enterRoom(final long roomId) {
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("nickname", OnlineUserManager.getInstance().getLocalOnlineUser().getStrNickName());
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        startActivityForResult(intent, 1);
        this.overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
    }

    /**
     * 主叫用户取消呼叫时的回调
     * @param fromUserId
     */
    @Override
    public void onCallCancel(int fromUserId) {
        // Which dialog closes depends on the current screen: on the meeting screen only
        // callRecDialog closes; elsewhere callInDialog closes and a toast shows, even if no dialog
        // was open.
        if (HstLoginManager.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
            if (callRecDialog != null && callRecDialog.isShowing()) {
                callRecDialog.dismiss();
            }
        } else {
            if (callInDialog != null && callInDialog.isShowing()) {
                callInDialog.dismiss();
            }
            ToastUtils.shortToast(R.string.main_call_user_call_finsh);
        }
    }

    /**
     * 主叫用户改变呼叫类型时的监听
     *
     * @param callType  主叫用户呼叫的类型, 0为语音，1为视频， 2为呼等
     */
    @Override
    public void onCallTypeChanged(int callType) {
        // nowCallType is recorded for any value, but only a switch to 0 changes the dialog;
        // changeToAudio runs even when callInDialog is not showing.
        CallModel.getInstance().nowCallType = callType;
        if (callType == 0 && callInDialog != null) {
            ToastUtils.shortToast(R.string.switched_to_voice_call);
            callInDialog.changeToAudio(true);
        }
    }

    /**
     * 强制退出
     */
    @Override
    public void onForcedExit() {
        // On the meeting screen the exit is handed off as two EventBus events; elsewhere a dialog
        // forces the logout.
        if (HstLoginManager.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
            EventBus.getDefault().post(new BaseDto(213));
            EventBus.getDefault().post(new BaseDto(222));
        } else {
            DoubleButtonDialog buttonDialog = new DoubleButtonDialog(
                    ActivityManager.getInstance().getTopActivity(), R.string.login_tip,
                    R.string.quite_login_tip, R.string.cancel, R.string.ok);
            // With the left button hidden and cancel disabled, the confirm button is the only way
            // to close this dialog.
            buttonDialog.hideLeftButton();
            buttonDialog.setCancelable(false);
            buttonDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
                @Override
                public void leftButtonClick(Dialog dialog) { }

                @Override
                public void rightButtonClick(Dialog dialog) {
                    // Same logout steps as exitRoomList, but with no isFinishing check, and the
                    // login intent takes the top activity as its context while this activity
                    // starts it.
                    dialog.dismiss();
                    GlobalData.setIsAccountLogin(false);
                    CallModel.getInstance().reportCurrentUserState(CallModel.OnlineUserState.USER_OFFLINE);
                    CallModel.getInstance().disconnectCallService();
                    Intent intent = new Intent(ActivityManager.getInstance().getTopActivity(), AccountLoginActivity.class);
                    startActivity(intent);
                }
            });
            buttonDialog.show();
        }
    }

    /**
     * 网络重新连接
     */
    @Override
    public void onSocketReconnect() {
        // The two checks are independent, so when both dialogs are showing, the toast appears
        // twice.
        if (callInDialog != null && callInDialog.isShowing()) {
            ToastUtils.shortToast(R.string.login_conn_online_error);
            callInDialog.dismiss();
        }
        if (callRecDialog != null && callRecDialog.isShowing()) {
            ToastUtils.shortToast(R.string.login_conn_online_error);
            callRecDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
