/*
 * Runs the loading screen that turns an incoming intent into either an account login or a
 * meeting-room entry, spinning an indicator while a chain of asynchronous requests completes.
 * getIntentAction picks a path by intent action. Most paths store credentials or a room ID in
 * getServerAddressCallback, set updateCallback's type and request the entrance configuration,
 * whose answer comes back to UIHandler as HANDLER_MSG_CONFIG_CENTER_ADDRESS. From there the
 * server-address, login, current-user, update-check and net-config callbacks hand off to one
 * another, mostly by posting UIHandler messages, and updateCallback.type decides whether the chain
 * ends in HANDLER_MSG_LOGIN_SUCCESS or HANDLER_MSG_ENTER_ROOM. Room entry runs
 * StartupRoomConfState under a 30-second timeout and opens MeetingActivity when the action result
 * is 0.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfo;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfoResultDto;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.model.HstLinkParser;
import com.drabefen.fastmeetingcloud.model.OnlineHolder;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigCenterCallBack;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetResultDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressResultDto;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateHelper;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.interfaceclass.UiStartupRoomConfStateNotify;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.EntranceConfigModel;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;
import com.drabefen.onlinecall.IOnLineLoginCallBack;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.wbtech.ums.dao.EventDao;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Also receives online-call login results through IOnLineLoginCallBack; those callbacks only act
 * while a forced login from another device is pending, as tracked by isForceLogin.
 */
public class LoadingActivity extends BaseActivity implements IOnLineLoginCallBack {
    private static final String TAG = "Loading2Activity";
    /**
     * Same object as this, set in onCreate; inner classes and callbacks use it where a Context or
     * the activity is needed.
     */
    private LoadingActivity context;
    /**
     * Created in initData and cancelled in onDestroy, so onDestroy depends on initData having run
     * during onCreate.
     */
    private RotateAnimation rotateAnimation;

    /**
     * Created lazily by initStartupRoomConfState and set back to null by releaseStartUpRoom; a
     * non-null value means a room-entry attempt exists, which cancelLogin and timeoutRunnable both
     * check.
     */
    private StartupRoomConfState startupRoomConfState;
    /**
     * Kept after the state object is released, so a recreated StartupRoomConfState reuses the same
     * notify wrapper, which holds this activity only through a WeakReference.
     */
    private StartupRoomConfStateNotify startupRoomCallback;

    /**
     * Message codes for UIHandler.handleMessage; callbacks post these so the handling runs on the
     * looper of the thread that built the activity, the main thread.
     */
    private static final int HANDLER_MSG_LOGIN_SUCCESS = 1;
    private static final int HANDLER_MSG_LOGIN_FAIL = 2;
    private static final int HANDLER_MSG_CHECK_UPDATE = 3;
    private static final int HANDLER_MSG_ENTER_ROOM = 4;
    private static final int HANDLER_MSG_SHOW_UPDATE_DIALOG = 5;
    private static final int HANDLER_MSG_GET_ROOM_NOT_EXIT = 6;
    private static final int HANDLER_MSG_CONFIG_CENTER_ADDRESS = 7;

    /**
     * Values for loginType: onLoginSuccess routes on ACCOUNT, LINK_ACCOUNT and APP_ACCOUNT,
     * dealSessionFail checks LINK_PRIVATE_ROOM_NUM, and handleEnterRoomActionFail checks
     * ROOM_LIST, ROOM_SEARCH and TRYOUT.
     */
    private static final int LOGIN_TYPE_ACCOUNT = 0;
    private static final int LOGIN_TYPE_LINK_ACCOUNT = 1;
    private static final int LOGIN_TYPE_APP_ACCOUNT = 2;
    private static final int LOGIN_TYPE_LINK_PRIVATE_ACCOUNT = 3;
    private static final int LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM = 4;
    private static final int LOGIN_TYPE_ROOM_LIST = 5;
    private static final int LOGIN_TYPE_ROOM_SEARCH = 6;
    private static final int LOGIN_TYPE_TRYOUT = 7;

    /**
     * Static, so the value outlives a single instance; startMeetingActivity turns true into
     * roomLoginType 2 and false into 0. The room-list and search actions do not assign it.
     */
    private static boolean isThirdLogin = false;

    /**
     * Starts as account login, so any path that does not set loginType is routed by the account
     * rules in onLoginSuccess.
     */
    private int loginType = LOGIN_TYPE_ACCOUNT;

    /**
     * Assigned only by dealLinkMode; onLoginSuccess and inputRoomPassword treat null as meaning
     * the activity was not opened from a link.
     */
    private HstLinkParser linkParser;
    /**
     * Created by onOtnerDeviceLogin; onLoginOnlineSuccess dismisses it only if it is still
     * showing.
     */
    private DoubleButtonDialog loginTipDialog;

    /**
     * Room password passed in by dealAppRoomMode; inputRoomPassword submits it automatically on
     * the first prompt only.
     */
    private String startMiddleTierPassword;
    /**
     * Counts inputRoomPassword calls: the first call may auto-submit a known password, and any
     * later call shows the dialog with an error line.
     */
    private int passwordErrorCount = 0;

    ImageView loadingImageView;

    TextView progressTextView;
    TextView cancelTextView;

    /**
     * Server list from a private-cloud guest link; privateRoomLoginServerIndex points at the next
     * entry to try.
     */
    private List<ServerParam> privateServers;
    /**
     * Lower-case brand substrings; isNormalDevice returns false when Build.BRAND contains one,
     * which delays the meeting start by 400 ms and skips the transition animation.
     */
    private static final String[] SPECIAL_DEVICES = {
            "oppo"
    };
    /**
     * Next index into privateServers; only grows, so each link server is tried at most once.
     */
    private int privateRoomLoginServerIndex = 0;
    /**
     * Last state reported by onState; cancelLogin only cancels room entry while this is below 5.
     */
    private int enterRoomState = 0;

    /**
     * False only between starting an AccountLoginManager login and its callback; while false,
     * cancelLogin goes through cancelPrivateAccountLogin.
     */
    private boolean isPrivateAccountLoginFinished = true;

    /**
     * Set once cancelling starts; later cancel requests do nothing but still consume the back key.
     */
    private boolean isLoginCanceling = false;
    /**
     * Built during field initialisation, before onCreate, and posted to by every network callback
     * in this activity.
     */
    private UIHandler handler = new UIHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fsmeeting_activity_loding);
        Logger.info(TAG, "onCreate()");
        context = this;

        // findView must run before initData and getIntentAction because both use the views;
        // getIntentAction starts the login work last.
        findView();
        initData();
        getIntentAction();
    }

    private void findView() {
        loadingImageView = findViewById(R.id.iv_loading);
        progressTextView = findViewById(R.id.tv_loading);
        cancelTextView = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy()");
        rotateAnimation.cancel();
        if (loginTipDialog != null) {
            loginTipDialog = null;
        }

        // Releases a room startup still held when the activity is destroyed during entry.
        if (null != startupRoomConfState) {
            startupRoomConfState.release();
            startupRoomConfState = null;
        }
    }

    private void initData() {
        // Ten full turns (3600 degrees) about the view centre over 20 seconds, that is two seconds
        // per turn; a repeat count of -1 repeats forever.
        rotateAnimation = new RotateAnimation(0, 3600, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(20000);
        rotateAnimation.setRepeatCount(-1);
        loadingImageView.startAnimation(rotateAnimation);
        // The cancel label follows the same path as the back key.
        cancelTextView.setOnClickListener(view -> cancelLogin());
    }

    /**
     * Builds the state object at most once per attempt; after releaseStartUpRoom clears it, the
     * next call makes a fresh one and reuses the existing callback.
     */
    private void initStartupRoomConfState() {
        if (this.startupRoomConfState == null) {
            this.startupRoomConfState = new StartupRoomConfState();

            if (this.startupRoomCallback == null) {
                this.startupRoomCallback = new UiStartupRoomConfStateNotify(new StartupRoomConfStateNotifyImpl(), new WeakReference<>(this));
            }

            this.startupRoomConfState.initAction(this.startupRoomCallback);
        }
    }

    /**
     * A missing intent, a missing action or an unknown action finishes the activity at once.
     */
    private void getIntentAction() {
        Intent intent = getIntent();
        if (null == intent) {
            finishWithAnimation();
        } else {
            String action = intent.getAction();
            Logger.info(TAG, "getIntentAction() action=" + action);
            if (null == action) {
                finishWithAnimation();
            } else {
                switch (action) {
                    // Third-party login: the credentials are read later from
                    // GlobalData.getBindingLoginResponse in requestQqWeChatLogin, so only the type
                    // is set and no bundle is passed.
                    case "INTENT_QQ_WX_LOGIN":
                        isThirdLogin = true;
                        progressTextView.setText(getString(R.string.waiting));
                        updateCallback.setType(UpdateHttpCallback.TENCENT_LOGIN);
                        EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
                        break;

                    // External-app account login with user, password and server in the extras; the
                    // broadcast goes out before the extras are checked.
                    case "intent_app_action":
                        isThirdLogin = true;
                        sendEnterMeetingBroadcast();
                        if (!dealAPPMode(intent.getExtras())) {
                            finishWithAnimation();
                        }
                        break;

                    // External-app room entry by room number and nickname, optionally with a room
                    // password.
                    case "intent_app_room_action":
                        isThirdLogin = true;
                        sendEnterMeetingBroadcast();
                        if (!dealAppRoomMode(intent)) {
                            finishWithAnimation();
                        }
                        break;

                    // Invitation link opened from outside the app; dealLinkMode parses the URI in
                    // the intent data.
                    case "android.intent.action.VIEW":
                        isThirdLogin = true;
                        sendEnterMeetingBroadcast();
                        if (!dealLinkMode(intent)) {
                            finishWithAnimation();
                        }
                        break;

                    // Tryout entry uses a preset room and a generated nickname, with no account.
                    case "INTENT_ACTION_TRYOUT_MEETING":
                        isThirdLogin = false;
                        loginType = LOGIN_TYPE_TRYOUT;
                        tryoutEnterMeeting();
                        break;

                    case "INTENT_ACCOUNT_AND_PASSWORD_LOGING":
                        isThirdLogin = false;
                        loginByAccountPassword(intent);
                        break;

                    case "INTENT_ACTION_JOIN_MEETING":
                        isThirdLogin = false;
                        roomNumberEnterMeeting(intent);
                        break;

                    // Same entry as INTENT_ACTION_JOIN_MEETING but without assigning isThirdLogin.
                    case "INTENT_ACTION_ROOM_LIST_JOIN_MEETING":
                        roomNumberEnterMeeting(intent);
                        break;
                    // Already logged in: accountEnterMeeting starts room entry directly, without
                    // the config-center chain.
                    case "INTENT_ACTION_ROOM_LIST":
                        loginType = LOGIN_TYPE_ROOM_LIST;
                        accountEnterMeeting(intent);
                        break;
                    case "INTENT_ACTION_SEARCH_ROOM":
                        loginType = LOGIN_TYPE_ROOM_SEARCH;
                        accountEnterMeeting(intent);
                        break;

                    default:
                        finishWithAnimation();
                        break;
                }
            }
        }
    }

    /**
     * The transition is overridden right after finish() so the exit uses this screen's own
     * animation pair.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.fsmeeting_activity_translate8, R.anim.fsmeeting_activity_translate7);
    }

    private void loginByAccountPassword(Intent intent) {
        String username = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
        String password = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            finishWithAnimation();
        }
        progressTextView.setText(getString(R.string.loging));

        // Set before the request so onLoginSuccess later routes the result by the account-login
        // rules.
        loginType = LOGIN_TYPE_ACCOUNT;

        requestAccountLogin(username, password);
    }

    /**
     * Empty user name or password makes this do nothing. The type and bundle must be set before
     * the request, because getServerAddressCallback reads the bundle and updateCallback.type only
     * when the asynchronous answers arrive.
     */
    private void requestAccountLogin(String username, String password) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", username);
            bundle.putString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
            getServerAddressCallback.setBundle(bundle);
            updateCallback.setType(UpdateHttpCallback.ACCOUNT_LOGIN);
            EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS, bundle));
        }
    }

    /**
     * Handles the reply to fmAccountLogin's password login. On success it stores the parsed login
     * info, connects the call service and requests the current user, whose callback continues with
     * the update check. A read or parse error ends the login with arg1 0, since sendEmptyMessage
     * leaves arg1 unset.
     */
    private HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                HttpLoginInfo loginInfo = new Gson().fromJson(result, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(loginInfo);

                CallModel.initCallModel(HstApplication.getContext(), new OnlineHolder());
                CallModel.getInstance().connectToCallService(context);
                HttpRequest request = new HttpRequest(LoadingActivity.this);
                request.getCurrentUserInfoRequest(getCurrentUserCallback);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            sendAccountLoginFailMsg(errorCode);
        }
    };

    /**
     * Only acts after onOtnerDeviceLogin set isForceLogin and the user chose to continue; the flag
     * must be cleared before startRoomListActivity, which does nothing while it is set.
     */
    @Override
    public void onLoginOnlineSuccess() {
        Logger.info(TAG, "onLoginOnlineSuccess");
        if (isForceLogin) {
            if (loginTipDialog != null && loginTipDialog.isShowing()) {
                loginTipDialog.dismiss();
                isForceLogin = false;
                startRoomListActivity();
            }
        }
        isForceLogin = false;
    }

    @Override
    public void onLoginOnlineFailed() {
        Logger.info(TAG, "onLoginOnlineFailed");
        if (isForceLogin) {
            ToastUtils.shortToast(getString(R.string.login_fail));
            isForceLogin = false;
            exitRoomList(true);
        }
    }

    /**
     * Outside a forced login, a timeout only sets the is_reboot_login shared preference to false.
     */
    @Override
    public void onLoginOnlineTimeOut() {
        Logger.info(TAG, "onLoginOnlineTimeOut");
        if (isForceLogin) {
            ToastUtils.shortToast(getString(R.string.login_utils_connect_fail));
            isForceLogin = false;
            exitRoomList(true);
        } else {
            ShareUtil.setShare(context, "is_reboot_login", false);
        }
    }

    /**
     * True from onOtnerDeviceLogin until the user cancels or an online-login result arrives;
     * startRoomListActivity is blocked while it holds.
     */
    private boolean isForceLogin = false;

    /**
     * Another device holds the account: a two-button dialog on the top activity names the cached
     * last user name. Cancel marks the account logged out, reports offline, disconnects the call
     * service and opens AccountLoginActivity; continue calls doForceAccountAuth, whose outcome
     * returns through the three onLoginOnline callbacks.
     */
    @Override
    public void onOtnerDeviceLogin() {
        isForceLogin = true;
        loginTipDialog = new DoubleButtonDialog(ActivityManager.getInstance().getTopActivity(), context.getString(R.string.login_tip), String.format(context.getString(R.string.mandatory_login), ConfDataContainer.getInstance().getLoginInfoFromCache().lastUserName), context.getString(R.string.select_video_cancel), getString(R.string.login_continue));
        loginTipDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void leftButtonClick(Dialog dialog) {
                isForceLogin = false;
                dialog.dismiss();
                GlobalData.setIsAccountLogin(false);
                CallModel.getInstance().reportCurrentUserState(CallModel.OnlineUserState.USER_OFFLINE);
                CallModel.getInstance().disconnectCallService();
                Intent intent = new Intent(ActivityManager.getInstance().getTopActivity(), AccountLoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                CallModel.getInstance().doForceAccountAuth(context);
            }
        });
        loginTipDialog.show();

    }


    /**
     * Every outcome, including parse errors and failed requests, goes on to
     * HANDLER_MSG_CHECK_UPDATE, so missing user details never stop the login; only a good reply
     * stores the user in GlobalData and persists name, id and level with XmlUtil.
     */
    private HttpCallback getCurrentUserCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Logger.info(TAG, "getCurrentUserCallback success");
                CurrentUserInfo currentUserInfo1 = new Gson().fromJson(result, CurrentUserInfo.class);
                // The response wraps the user; the inner object from getUserInfo is the one
                // stored.
                CurrentUserInfo currentUserInfo = currentUserInfo1.getUserInfo();
                GlobalData.setCurrentUserInfo(currentUserInfo);
                XmlUtil.saveUserName(LoadingActivity.this, currentUserInfo.getUserName());
                XmlUtil.saveUserId(LoadingActivity.this, currentUserInfo.getUserId());
                XmlUtil.saveUserLevel(LoadingActivity.this, currentUserInfo.getUserLevel());
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }
    };


    /**
     * Writes account credentials into the cached LoginParam and saves it; userLoginType 1 is used
     * for account login here, while setLoginParamForRoomIdLogin uses 2. exitNormalOnMeetingRoom is
     * taken from the parameters read back through ConfConfig, so this write keeps that stored
     * value.
     */
    private void setLoginInfoToCache(String username, String password) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.lastUserName = username;
            loginParam.userPassword = password;
            loginParam.saveUserPassword = false;
            loginParam.userLoginType = 1;
            loginParam.loginWithUnRegister = false;

            LoginParam oldLoginParam = ConfConfig.getInstance().readLoginParam();
            loginParam.exitNormalOnMeetingRoom = oldLoginParam.exitNormalOnMeetingRoom;

            ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
            ConfDataContainer.getInstance().saveLoginParamFromCache();
        }
    }

    /**
     * Carries the code in arg1; UIHandler passes it to finishForLoginFailResult, which shows the
     * matching error text.
     */
    private void sendAccountLoginFailMsg(int errorCode) {
        Message message = handler.obtainMessage();
        message.arg1 = errorCode;
        message.what = HANDLER_MSG_LOGIN_FAIL;
        handler.sendMessage(message);
    }

    /**
     * Used when HstLoginManager's login mode is 1: the room ID is wrapped in an intent so
     * accountEnterMeeting reads it as it would from a room-list launch.
     */
    protected void startEnterRoom(long roomID) {
        Intent intent = new Intent();
        intent.putExtra("roomId", roomID);
        accountEnterMeeting(intent);
    }

    /**
     * Waits 400 ms and opens the room list only if the activity is still active; skipped entirely
     * while a forced-login decision is pending.
     */
    private void startRoomListActivity() {
        if (!isForceLogin) {
            handler.postDelayed(() -> {
                if (UiHelper.isActivityActive(context)) {
                    turnToRoomListActivity();
                }
            }, 400);
        }

    }

    /**
     * Finishing after the start keeps the loading screen off the back stack.
     */
    private void turnToRoomListActivity() {
        Intent intent = new Intent(LoadingActivity.this, RoomListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
        finish();
    }

    /**
     * Tryout entry: the room ID comes from NetworkXML and a non-numeric ID is logged, leaving
     * roomIdNumber at 0. The chain then runs as a room-number login, with the room ID in
     * getServerAddressCallback's bundle.
     */
    private void tryoutEnterMeeting() {
        String roomID = NetworkXML.getTryoutRoomId(this);
        roomID = roomID.trim();
        if (!TextUtils.isEmpty(roomID)) {
            long roomIdNumber = 0;
            try {
                roomIdNumber = Long.parseLong(roomID);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "", e);
            }
            String roomPassword = "111111";
            Random random = new Random();
            // nextInt(899) yields 0 to 898, so num is 100 to 998 and always has three digits.
            int num = random.nextInt(899) + 100;
            String nickname = android.os.Build.MODEL + "用户" + num;

            // This call also clears roomPassword, which is why the fixed password is set only
            // after it.
            setLoginParamForRoomIdLogin(roomIdNumber, nickname);

            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.roomPassword = roomPassword;
            setLoginParam(loginParam);

            // The remaining steps run only if the container accepts the room info; otherwise
            // nothing further is started.
            if (setCurrentRoomInfo(roomIdNumber)) {
                ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
                ConfDataContainer.getInstance().saveLoginParamFromCache();
                updateCallback.setType(UpdateHttpCallback.ROOM_NUMBER_LOGIN);
                Bundle bundle = new Bundle();
                bundle.putLong("roomId", roomIdNumber);
                getServerAddressCallback.setBundle(bundle);
                // This ConfigCenterCallBack gets no bundle, unlike the account path; the room ID
                // travels in getServerAddressCallback's bundle instead.
                EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
            }
        }
    }

    /**
     * When isCurFMServer is true, the local online user's cornet is attached if such a user
     * exists; otherwise it is 0. Callers go on only if ConfDataContainer.setCurrentRoomInfo
     * returns true.
     */
    private boolean setCurrentRoomInfo(long roomID) {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.roomID = roomID;
        if (ServerManager.getInstance().isCurFMServer()) {
            if (null != OnlineUserManager.getInstance().getLocalOnlineUser()) {
                roomInfo.dwRoomUserCornet = OnlineUserManager.getInstance().getLocalOnlineUser().getStrUserCornet();
            }
        } else {
            roomInfo.dwRoomUserCornet = 0;
        }
        return ConfDataContainer.getInstance().setCurrentRoomInfo(roomInfo);
    }

    /**
     * Runs on session failure, session close or timeout. For a private guest link, the next unused
     * server from the link is selected and startup is retried under a fresh 30-second timeout;
     * once the list is used up, or for any other login type, the normal-exit flag is saved and
     * entry ends with code 2001.
     */
    private void dealSessionFail() {
        // 如果是私有云并且是邀请链接登录的，需要尝试链接中的不同的登录地址
        if (loginType == LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM && setPrivateRoomLinkLoginServer()) {
            Logger.info(TAG, "private link login room, so try other address");
            // Removing the old timeout first keeps a single timeout pending for the retry.
            handler.removeCallbacks(timeoutRunnable);
            startupRoomConfState.startupMeetingRoom();
            handler.postDelayed(timeoutRunnable, TO_TIME);
        } else {
            Logger.info(TAG, "startup timeout  cancelLogin startup");
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            finishForEnterRoomFailResult(2001);
        }
    }

    /**
     * Releases the room startup before finishing; the field keeps its reference, so onDestroy
     * still sees it as non-null.
     */
    private void turnToMeetingActivityAndFinish(Intent intent) {
        startActivity(intent);
        if (isNormalDevice()) {
            overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
        }

        if (null != startupRoomConfState) {
            startupRoomConfState.release();
        }

        finish();
    }

    /**
     * Shared by every path: its type field is read by ServerAddressCallback and judgeType to
     * choose the next step.
     */
    protected UpdateHttpCallback updateCallback = new UpdateHttpCallback();

    /**
     * Handles the update-center reply and holds type, the login kind set by each entry path. Every
     * outcome except a new version requests the net config into configCenterCallback, which calls
     * judgeType; a new version first shows PublicUpdateDialog, whose dismiss callback makes that
     * same request or finishes.
     */
    class UpdateHttpCallback implements HttpCallback {
        public static final int ACCOUNT_LOGIN = 1;
        public static final int ROOM_NUMBER_LOGIN = 2;
        public static final int TENCENT_LOGIN = 3;
        /**
         * Stays 0 until an entry path sets it; judgeType does nothing for 0, and
         * ServerAddressCallback.success matches no case for it.
         */
        private int type = 0;

        @Override
        public void success(Call call, Response response) {
            UpdateResultDto updateResultDto = null;
            try {
                String result = response.body().string();
                Logger.info(TAG, "UpdateHttpCallback (616): " + result);
                updateResultDto = new Gson().fromJson(result, UpdateResultDto.class);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            // An unreadable reply is treated the same as a failed request: no dialog, straight to
            // the net config.
            if (updateResultDto == null) {
                AnalysisRequest request = new AnalysisRequest();
                request.getNetConfigFromConfigCenter(configCenterCallback, new ConfigNetRequestDto(GlobalData.getCompanyId()));
            } else {
                if (updateResultDto.isHasNewVersion()) {
                    Message message = new Message();
                    message.what = HANDLER_MSG_SHOW_UPDATE_DIALOG;
                    message.obj = updateResultDto;
                    handler.sendMessage(message);
                } else {
                    AnalysisRequest request = new AnalysisRequest();
                    request.getNetConfigFromConfigCenter(configCenterCallback, new ConfigNetRequestDto(GlobalData.getCompanyId()));
                }
                // Only reached with a parsed reply, so the update flag is not touched when the
                // body could not be read.
                CheckUpdateHelper.setUpdatable(updateResultDto.isHasNewVersion());
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            AnalysisRequest request = new AnalysisRequest();
            request.getNetConfigFromConfigCenter(configCenterCallback, new ConfigNetRequestDto(GlobalData.getCompanyId()));
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * ACCOUNT_LOGIN and TENCENT_LOGIN end in onLoginSuccess; ROOM_NUMBER_LOGIN starts room
         * entry through requestEnterMeeting(true).
         */
        public void judgeType() {
            switch (type) {
                case ACCOUNT_LOGIN:
                case TENCENT_LOGIN:
                    handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
                    break;
                case ROOM_NUMBER_LOGIN:
                    handler.sendEmptyMessage(HANDLER_MSG_ENTER_ROOM);
                    break;
            }
        }
    }

    /**
     * Prepares guest room-number entry: type 2, unregistered, room ID and nickname, with
     * roomPassword set to null. It saves only if setCurrentRoomInfo accepts the room; an empty
     * nickname skips everything.
     */
    private void setLoginParamForRoomIdLogin(long roomID, String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.userLoginType = 2;
            loginParam.loginWithUnRegister = true;
            loginParam.loginRoomID = roomID;
            loginParam.lastNickName = nickname;
            loginParam.roomPassword = null;

            if (setCurrentRoomInfo(roomID)) {
                ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
                ConfDataContainer.getInstance().saveLoginParamFromCache();
            }
        }
    }

    /**
     * A null parameter is ignored; otherwise the cache is set and then written to storage.
     */
    private void setLoginParam(LoginParam loginParam) {
        if (loginParam != null) {
            ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
            ConfDataContainer.getInstance().saveLoginParamFromCache();
        }
    }

    /**
     * Receives the address list from the config center, stores it in ServerConfig, then starts the
     * step that matches updateCallback.type. bundle holds the user name and password or the room
     * ID for that step; urls holds the config-center addresses and index is the one last tried.
     */
    class ServerAddressCallback implements HttpCallback {
        Bundle bundle = null;
        String[] urls = null;
        int index = 0;

        /**
         * Must be called before the entrance-config request, since success reads the bundle only
         * when the answer arrives.
         */
        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * Resets index so a new list is tried from its first entry.
         */
        public void setUrls(String[] urls) {
            this.urls = urls;
            index = 0;
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Log.i("ConfigCenter", result);
                ServerAddressResultDto addressResultDto = new Gson().fromJson(result, ServerAddressResultDto.class);
                // Only the first address of each type is kept, and types without addresses are
                // left out; for example type A with [u1, u2] maps to u1.
                Map<String, String> addressMap = new HashMap<>();
                for (ServerAddressResultDto.Result data : addressResultDto.getResult()) {
                    if (data.getAddresses() != null && !data.getAddresses().isEmpty()) {
                        addressMap.put(data.getType(), data.getAddresses().get(0).getUrl());
                    }
                }
                ServerConfig.updateAddress(LoadingActivity.this, addressMap);
                EventDao.setEventUrl(ServerConfig.getAddress("ANALYSIS_POST_EVENT"));
            } catch (Exception e) {
                Logger.error(TAG, e);
                sendAccountLoginFailMsg(2001);
                return;
            }

            Logger.info(TAG, "updateCallback.type" + updateCallback.type);
            ConfigModel configModel = ConfigModel.getInstance();
            switch (updateCallback.type) {
                case UpdateHttpCallback.ACCOUNT_LOGIN:
                    // Without a bundle or with empty credentials, the return skips the bundle
                    // reset below.
                    if (bundle != null) {
                        String username = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
                        String password = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
                        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                            if (ServerManager.getInstance().isCurFMServer()) {
                                // Both branches load local config first; the private branch also
                                // marks the login as running, so a cancel goes through
                                // AccountLoginManager.
                                configModel.obtainLocalConfig();
                                fmAccountLogin(username, password);
                            } else {
                                configModel.obtainLocalConfig();
                                isPrivateAccountLoginFinished = false;
                                AccountLoginManager.getInstance().login(username, password, new PrivateLoginCallback());
                            }
                            break;
                        }
                    }
                    return;
                case UpdateHttpCallback.ROOM_NUMBER_LOGIN:
                    if (bundle != null) {
                        long roomID = bundle.getLong("roomId");
                        // A room ID of 0 or less returns without starting anything.
                        if (roomID > 0) {
                            // When isCurFMServer is true the room info is fetched, leading on to
                            // the update check; a private server goes straight to the update
                            // request with no company ID.
                            if (ServerManager.getInstance().isCurFMServer()) {
                                configModel.obtainLocalConfig();
                                HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
                                httpRequest.getRoomInfo(getRoomInfoCallback, roomID + "");
                            } else {
                                configModel.obtainLocalConfig();
                                UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(null);
                                AnalysisRequest analysisRequest = new AnalysisRequest();
                                analysisRequest.getUpdateRequest(updateCallback, updateRequestDto);
                            }
                            break;
                        }
                    }
                    return;
                case UpdateHttpCallback.TENCENT_LOGIN:
                    configModel.obtainLocalConfig();
                    requestQqWeChatLogin();
                    break;
            }

            // Cleared only after a step was started, so the next attempt needs a new setBundle.
            bundle = null;
        }

        /**
         * On a private server with another URL left, index advances and the request is re-sent:
         * with urls [a, b], a failure on a tries b and a failure on b ends with code 2001. When
         * isCurFMServer is true, the first failure ends the login.
         */
        @Override
        public void fail(Call call, int errorCode) {
            if (!ServerManager.getInstance().isCurFMServer() && isUrlsNoNull()) {
                index++;
                AnalysisRequest request = new AnalysisRequest();
                request.getServerAddress(getServerAddressCallback, new ServerAddressRequestDto(), urls[index]);
            } else {
                Logger.info("ConfigCenter", "getServerAddressCallback errorCode: " + errorCode);
                sendAccountLoginFailMsg(2001);
            }

        }

        /**
         * True when at least one URL remains after index.
         */
        private boolean isUrlsNoNull() {
            return urls != null && urls.length > ( index + 1 );
        }

        /**
         * Used when the entrance config failed on a private server: the config-center steps are
         * skipped and the account login or room entry starts directly from the bundle set before
         * the request.
         */
        public void enterOldPrivateCloudMeeting() {
            switch (updateCallback.type) {
                case UpdateHttpCallback.ACCOUNT_LOGIN:
                    String username = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
                    String password = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                        isPrivateAccountLoginFinished = false;
                        AccountLoginManager.getInstance().login(username, password, new PrivateLoginCallback());
                    }
                    break;
                case UpdateHttpCallback.ROOM_NUMBER_LOGIN:
                    requestEnterMeeting(true);
                    break;
            }
        }

        /**
         * Caches the credentials first, then sends a password-grant login whose reply goes to
         * httpCallback.
         */
        private void fmAccountLogin(String username, String password) {
            setLoginInfoToCache(username, password);
            HttpRequest httpRequest = new HttpRequest(LoadingActivity.this.context);
            httpRequest.loginRequest(username, password, "password", httpCallback);
        }

        /**
         * Uses the stored third-party binding: openid and token become the login credentials and
         * the grant type follows the login type. A missing binding or any empty field finishes the
         * activity without an error message.
         */
        private void requestQqWeChatLogin() {
            LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
            if (loginResponse == null) {
                finishWithAnimation();
            } else {
                String openid = loginResponse.getOpenId();
                String token = loginResponse.getToken();
                LoginResponse.LoginType loginType = loginResponse.getType();
                if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(token) && loginType != null) {
                    // Stays empty for a LoginType other than the two checked below.
                    String grantType = "";
                    if (loginType == LoginResponse.LoginType.QQ) {
                        grantType = "third_party_qq";
                    } else if (loginType == LoginResponse.LoginType.WeChat) {
                        grantType = "third_party_wx";
                    }

                    HttpRequest httpRequest = new HttpRequest(LoadingActivity.this.context);
                    httpRequest.loginRequest(openid, token, grantType, qqWeChatCallback);
                } else {
                    finishWithAnimation();
                }
            }
        }
    }

    private ServerAddressCallback getServerAddressCallback = new ServerAddressCallback();

    /**
     * Mirrors httpCallback for third-party login. A 400 reply opens LoginSuccessActivity and
     * finishes instead of failing; any other code ends with the usual failure message.
     */
    private HttpCallback qqWeChatCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                HttpLoginInfo loginInfo = new Gson().fromJson(result, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(loginInfo);
                HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
                httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);
                CallModel.initCallModel(HstApplication.getContext(), new OnlineHolder());
                CallModel.getInstance().connectToCallService(context);
            } catch (Exception e) {
                Logger.error(TAG, e);
                sendAccountLoginFailMsg(2001);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            if (errorCode == 400) {
                Intent intent = new Intent(LoadingActivity.this, LoginSuccessActivity.class);
                startActivity(intent);
                finishWithAnimation();
            } else {
                sendAccountLoginFailMsg(errorCode);
            }
        }
    };

    /**
     * Result code 20401 ends through HANDLER_MSG_GET_ROOM_NOT_EXIT with code 8450. Any other
     * reply, a parse error or a failed request goes on to the update check. A missing room info is
     * stored as an empty PreRoomInfo, so GlobalData never receives null from here.
     */
    private HttpCallback getRoomInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                LogUtil.i(TAG, result);
                PreRoomInfoResultDto roomInfoResultDto = new Gson().fromJson(result, PreRoomInfoResultDto.class);

                if (roomInfoResultDto.getResCode() == 20401L) {
                    handler.sendEmptyMessage(HANDLER_MSG_GET_ROOM_NOT_EXIT);
                    return;
                }

                PreRoomInfo preRoomInfo = roomInfoResultDto.getRoomInfo();
                if (null == preRoomInfo) {
                    preRoomInfo = new PreRoomInfo();
                }

                GlobalData.setPreRoomInfo(preRoomInfo);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }
    };

    /**
     * Clears ConfigChannelModel before loading the reply, so keys from an earlier config do not
     * remain. Success, parse error and failure all continue through judgeType.
     */
    private HttpCallback configCenterCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Gson gson = new Gson();
                ConfigNetResultDto resultDto = gson.fromJson(result, ConfigNetResultDto.class);

                LogUtil.i("Config", "Set " + gson.toJson(resultDto.resultToMap()));
                ConfigChannelModel model = ConfigChannelModel.getInstance();
                model.clear();
                model.setConfigByMap(resultDto.resultToMap());
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            updateCallback.judgeType();
        }

        @Override
        public void fail(Call call, int errorCode) {
            updateCallback.judgeType();
        }
    };

    /**
     * Holds the activity weakly and drops messages once it is no longer active, so late replies do
     * not act on a closed screen. As an inner class its helpers also call the outer instance
     * directly.
     */
    private class UIHandler extends Handler {
        private WeakReference<LoadingActivity> weakReference;

        public UIHandler(LoadingActivity context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingActivity activity = weakReference.get();
            if (UiHelper.isActivityActive(activity)) {
                switch (msg.what) {
                    case LoadingActivity.HANDLER_MSG_LOGIN_SUCCESS:
                        onLoginSuccess(activity);
                        break;

                    case LoadingActivity.HANDLER_MSG_LOGIN_FAIL:
                        finishForLoginFailResult(msg.arg1);
                        break;

                    case LoadingActivity.HANDLER_MSG_CHECK_UPDATE:
                        onCheckUpdate();
                        break;

                    case LoadingActivity.HANDLER_MSG_ENTER_ROOM:
                        requestEnterMeeting(true);
                        break;
                    case LoadingActivity.HANDLER_MSG_SHOW_UPDATE_DIALOG:
                        onShowUpdateDialog(msg);
                        break;

                    case LoadingActivity.HANDLER_MSG_GET_ROOM_NOT_EXIT:
                        activity.finishForEnterRoomFailResult(8450);
                        break;
                    case LoadingActivity.HANDLER_MSG_CONFIG_CENTER_ADDRESS:
                        onConfigCenterCallback(msg);
                    default:
                }
            }
        }

        /**
         * Reads isSuccess, server and address from the data set by ConfigCenterCallBack. On
         * failure with isCurFMServer true the login ends with 2001; a private server is flagged as
         * an old private server and checked by CheckUpdateManager, and a dialog dismissal, failed
         * check or cancel all continue through enterOldPrivateCloudMeeting. On success the
         * addresses are split on semicolons, "a;b" giving [a, b], and the first is queried while
         * the rest stay for retries.
         */
        private void onConfigCenterCallback(Message msg) {
            Logger.info(TAG, "ConfigCenterCallback");
            if (msg != null) {
                Bundle bundle = msg.getData();
                boolean isSuccess = bundle.getBoolean("isSuccess");
                Logger.info(TAG, "ConfigCenterCallback isSuccess:" + isSuccess);
                if (!isSuccess) {
                    if (ServerManager.getInstance().isCurFMServer()) {
                        sendAccountLoginFailMsg(2001);
                    } else {
                        GlobalData.setIsOldPrivateServer(true);
                        CheckUpdateManager.checkUpdate(new CheckUpdateManager.CheckUpdateCallBack() {
                            @Override
                            public void checkSuccess(UpdateResponse updateResponse) {
                                UIHandler.this.showUpdateDialog(updateResponse);
                            }

                            @Override
                            public void checkFail(CheckUpdateManager.CheckUpdateState errorCode) {
                                getServerAddressCallback.enterOldPrivateCloudMeeting();
                                Logger.info(TAG, "onCheckFail() errorCode=" + errorCode);
                            }

                            @Override
                            public void checkCanceled() {
                                getServerAddressCallback.enterOldPrivateCloudMeeting();
                                Logger.info(TAG, "checkCanceled()");
                            }
                        });
                    }
                } else {
                    GlobalData.setIsOldPrivateServer(false);
                    String server = bundle.getString("server");
                    // A public-cloud answer while a private server is current adds the cached last
                    // server address to ServerConfig as a public cloud server.
                    if ("public".equals(server) && !ServerManager.getInstance().isCurFMServer()) {
                        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                        ServerConfig.addPublicCloudServer(LoadingActivity.this, loginParam.lastServerAddr);
                    }
                    String urlList = bundle.getString("address");
                    String[] urls = urlList.split(";");
                    getServerAddressCallback.setUrls(urls);
                    String url = urls[0];
                    AnalysisRequest request = new AnalysisRequest();
                    request.getServerAddress(getServerAddressCallback, new ServerAddressRequestDto(), url);
                }
            }
        }

        /**
         * msg.obj carries the parsed reply from UpdateHttpCallback.success.
         */
        private void onShowUpdateDialog(Message msg) {
            UpdateResultDto updateResultDto = (UpdateResultDto) msg.obj;
            PublicUpdateDialog publicUpdateDialog = new PublicUpdateDialog(LoadingActivity.this, R.style.inputRoomPasswordDialog);
            publicUpdateDialog.setDismissCallback(new PublicUpdateDialogDismissCallback());
            publicUpdateDialog.setUpdateResponse(updateResultDto);
            publicUpdateDialog.show();
        }

        /**
         * Sends the update request with the company ID; the reply goes to updateCallback.
         */
        private void onCheckUpdate() {
            AnalysisRequest analysisRequest = new AnalysisRequest();
            UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(GlobalData.getCompanyId());
            Logger.info(TAG, "onCheckUpdate (1035): " + updateRequestDto.getCurversion());
            analysisRequest.getUpdateRequest(LoadingActivity.this.updateCallback, updateRequestDto);
        }

        /**
         * Clears both cached room lists first. Account login enters the room from HstLoginManager
         * when its mode is 1, otherwise opens the room list; a link login with room ID -1 opens
         * the room list and any other ID calls requestEnterMeeting(false); app login opens the
         * room list. Other login types do nothing here.
         */
        private void onLoginSuccess(LoadingActivity activity) {
            RoomListManager.clearAll();
            MyRoomListManager.clearAll();
            GlobalData.setIsAccountLogin(true);

            if (activity.loginType == LOGIN_TYPE_ACCOUNT) {
                if (HstLoginManager.getInstance().getLoginMode() == 1) {
                    LoadingActivity.this.startEnterRoom(HstLoginManager.getInstance().getRoomId());
                } else {
                    activity.startRoomListActivity();
                }

            } else if (activity.loginType == LOGIN_TYPE_LINK_ACCOUNT) {
                if (activity.linkParser != null) {
                    if (activity.linkParser.getRoomId() == -1) {
                        activity.startRoomListActivity();
                    } else {
                        activity.requestEnterMeeting(false);
                    }
                }
            } else if (activity.loginType == LOGIN_TYPE_APP_ACCOUNT) {
                activity.startRoomListActivity();
            }
        }

        /**
         * showLinkedOrThirdLoginFailToast returns false, so the code is also set as the activity
         * result before finishing.
         */
        private void finishForLoginFailResult(int errorCode) {
            if (!LoadingActivity.this.showLinkedOrThirdLoginFailToast(errorCode)) {
                LoadingActivity.this.setResult(errorCode);
            }
            LoadingActivity.this.finishWithAnimation();
        }

        /**
         * Checked because the CheckUpdateManager answer can arrive after the activity started
         * closing.
         */
        private void showUpdateDialog(UpdateResponse response) {
            if (!LoadingActivity.this.isFinishing() && !LoadingActivity.this.isDestroyed()) {
                PrivateUpdateDialog updateDialog = new PrivateUpdateDialog(LoadingActivity.this.context, R.style.inputRoomPasswordDialog, new PrivateUpdateDialogDismissCallback());
                updateDialog.setUpdateResponse(response);
                updateDialog.show();
            }
        }
    }


    /**
     * Pushes the local config file to the frame core before starting; an error there is logged and
     * entry goes on. needInputPassword selects startupMeetingRoom over
     * startupMeetingRoomWhenUserSelectedRoom. The 30-second timeout is posted after the start;
     * onState 3 removes it, otherwise timeoutRunnable calls dealSessionFail.
     */
    private void requestEnterMeeting(boolean needInputPassword) {
        initStartupRoomConfState();
        try {
            Gson gson = new Gson();
            Logger.info("Config", "Get " + gson.toJson(ConfigChannelModel.getInstance().getConfigMap()));
            ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        if (needInputPassword) {
            startupRoomConfState.startupMeetingRoom();
        } else {
            startupRoomConfState.startupMeetingRoomWhenUserSelectedRoom();
        }
        handler.postDelayed(timeoutRunnable, TO_TIME);
    }

    /**
     * Continuing resumes the chain at the net-config request; declining finishes without the exit
     * animation.
     */
    class PublicUpdateDialogDismissCallback implements PublicUpdateDialog.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean canContinue) {
            if (canContinue) {
                AnalysisRequest analysisRequest = new AnalysisRequest();
                analysisRequest.getNetConfigFromConfigCenter(configCenterCallback, new ConfigNetRequestDto(GlobalData.getCompanyId()));
            } else {
                finish();
            }
        }
    }

    /**
     * Any dismissal of the private update dialog continues the old private-server path.
     */
    class PrivateUpdateDialogDismissCallback implements PrivateUpdateDialog.DialogDismissCallback {
        @Override
        public void dismiss() {
            getServerAddressCallback.enterOldPrivateCloudMeeting();
        }
    }


    /**
     * 会议加入的超时时间
     */
    private final static int TO_TIME = 30 * 1000;

    /**
     * Does nothing once the startup state was released, for example after a cancel.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (startupRoomConfState != null) {
                dealSessionFail();
            }
        }
    };

    /**
     * Needs a nickname and a roomId other than -1, the default when the extra is absent; otherwise
     * finishes. Saves the guest login parameters, marks the chain as ROOM_NUMBER_LOGIN and
     * requests the entrance config with the room ID in getServerAddressCallback's bundle.
     */
    private void roomNumberEnterMeeting(Intent intent) {
        if (intent == null) {
            finishWithAnimation();
        } else {
            String nickname = intent.getStringExtra("nickname");
            long roomId = intent.getLongExtra("roomId", -1);
            if (!TextUtils.isEmpty(nickname) && roomId != -1) {
                setLoginParamForRoomIdLogin(roomId, nickname);
                updateCallback.setType(UpdateHttpCallback.ROOM_NUMBER_LOGIN);
                Bundle bundle = new Bundle();
                bundle.putLong("roomId", roomId);
                getServerAddressCallback.setBundle(bundle);
                EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
            } else {
                finishWithAnimation();
            }
        }
    }

    /**
     * For an account that is already logged in. A roomNodeId extra selects the room by node,
     * otherwise by ID alone, and a rejected room finishes the activity. With a current user, a
     * binding login and isCurFMServer true, that user's name and password replace the cached
     * credentials before room entry starts.
     */
    private void accountEnterMeeting(Intent intent) {
        if (intent == null) {
            finishWithAnimation();
        } else {
            long roomId = intent.getLongExtra("roomId", -1);
            if (roomId == -1) {
                finishWithAnimation();
            } else {
                LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                loginParam.userLoginType = 1;
                loginParam.loginWithUnRegister = false;
                loginParam.loginRoomID = roomId;

                String roomNodeId = intent.getStringExtra("roomNodeId");
                if (null == roomNodeId) {
                    if (!setCurrentRoomInfo(roomId)) {
                        finish();
                        return;
                    }
                } else {
                    if (!ConfDataContainer.getInstance().setCurrentRoomInfoByRoomID(roomId, roomNodeId)) {
                        finish();
                        return;
                    }
                }

                setLoginParam(loginParam);
                CurrentUserInfo userInfo = GlobalData.getCurrentUserInfo();
                LoginResponse bindingLoginResponse = GlobalData.getBindingLoginResponse();
                if (userInfo != null && bindingLoginResponse != null && ServerManager.getInstance().isCurFMServer()) {
                    loginParam.lastUserName = userInfo.getUserName();
                    loginParam.userPassword = userInfo.getPassword();
                    setLoginParam(loginParam);
                }

                requestEnterMeeting(false);
            }
        }
    }

    /**
     * The password is written to the cached parameters before startup resumes with it; an empty
     * password does nothing.
     */
    private void startUpRoomWithPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.roomPassword = password;
            setLoginParam(loginParam);
            initStartupRoomConfState();
            startupRoomConfState.startupMeetingRoomWhenInputRoomPassWord();
        }
    }

    /**
     * Returns false, so the caller finishes, when there is no intent, parsing fails, an account
     * link's room is rejected, or the link is neither account nor guest. Account links go through
     * requestAccountLogin; guest links run as ROOM_NUMBER_LOGIN and, for private servers, start
     * walking the link's server list.
     */
    private boolean dealLinkMode(Intent intent) {
        if (intent == null) {
            return false;
        }

        Uri uri = intent.getData();
        linkParser = new HstLinkParser();

        if (!linkParser.parserUri(uri)) {
            return false;
        }

        ConfigModel.getInstance().freshFeatureVersion();

        List<ServerParam> servers = linkParser.getServers();
        if (linkParser.isPrivateServer()) {
            // Only the first server is set here; guest links later walk the whole list through
            // setPrivateRoomLinkLoginServer.
            ServerManager.getInstance().setCurServer(servers.get(0).serverAddress, servers.get(0).serverPort);
        } else {
            ServerManager.getInstance().setCurDefaultFmServer();
        }
        long roomId = linkParser.getRoomId();
        String username = linkParser.getUserName();
        if (linkParser.isAccountLogin()) {
            Logger.info(TAG, "accountLogin now");
            if (linkParser.isPrivateServer()) {
                AccountLoginManager.getInstance().setServers(servers);
            }
            loginType = LOGIN_TYPE_LINK_ACCOUNT;
            if (!setCurrentRoomInfo(roomId)) {
                return false;
            }
            requestAccountLogin(username, linkParser.getUserPassword());
        } else if (linkParser.isGuestLogin()) {
            Logger.info(TAG, "GuestLogin now");
            updateCallback.setType(UpdateHttpCallback.ROOM_NUMBER_LOGIN);
            setLoginParamForRoomIdLogin(roomId, username);
            if (linkParser.isPrivateServer()) {
                loginType = LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM;
                privateServers = servers;
                // Selects servers[0] and moves the index to 1, so a retry in dealSessionFail
                // starts from the second server.
                setPrivateRoomLinkLoginServer();
            }
            Bundle bundle = new Bundle();
            bundle.putLong("roomId", roomId);
            getServerAddressCallback.setBundle(bundle);
            EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
        } else {
            Logger.info(TAG, "loginType error");
            return false;
        }

        progressTextView.setText(getString(R.string.loging));
        return true;
    }

    // Switches to the next server address from the link, if any is left.
    private boolean setPrivateRoomLinkLoginServer() {
        // With three servers, successive calls select indexes 0, 1 and 2, and the fourth returns
        // false without changing the current server.
        boolean isSetSuccess = false;
        if (!privateServers.isEmpty() && privateRoomLoginServerIndex < privateServers.size()) {
            ServerParam serverParam = privateServers.get(privateRoomLoginServerIndex);
            ServerManager.getInstance().setCurServer(serverParam.serverAddress, serverParam.serverPort);
            privateRoomLoginServerIndex++;
            isSetSuccess = true;
        }
        return isSetSuccess;
    }

    /**
     * A roomPassword extra is kept for the first password prompt. A roomId of 0, the default, or
     * an empty nickname returns false; otherwise the same intent goes to roomNumberEnterMeeting.
     */
    private boolean dealAppRoomMode(Intent intent) {
        boolean isLoginFromMtm = false;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Long roomId = bundle.getLong("roomId", 0);
            String nickName = bundle.getString("nickname", null);
            if (intent.getStringExtra("roomPassword") != null) {
                startMiddleTierPassword = intent.getStringExtra("roomPassword");
            }
            if (roomId != 0 && !TextUtils.isEmpty(nickName)) {
                isLoginFromMtm = true;
                roomNumberEnterMeeting(intent);
            }
        }
        return isLoginFromMtm;
    }

    /**
     * All four extras must be non-empty. The current server is set from svrAddress and svrPort
     * before requestAccountLogin, so the login goes to that server.
     */
    private boolean dealAPPMode(Bundle extras) {
        boolean isLoginFromMtm = false;
        boolean isIllegalUserInfo = false;
        if (extras != null) {
            String username = extras.getString("userName", null);
            String password = extras.getString("userPwd", null);
            String ip = extras.getString("svrAddress", null);
            String port = extras.getString("svrPort", null);
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(ip)
                    || TextUtils.isEmpty(port)) {
                isIllegalUserInfo = true;
            }
            if (!isIllegalUserInfo) {
                ServerManager.getInstance().setCurServer(ip, port);
                requestAccountLogin(username, password);
                progressTextView.setText(getString(R.string.loging));
                isLoginFromMtm = true;
            }
        }
        return isLoginFromMtm;
    }


    /**
     * Answers from AccountLoginManager. Success on an old private server goes straight to
     * onLoginSuccess because the config-center steps were skipped; otherwise it continues at the
     * update check. Failure ends the login with the code, and codes 400 and 8449 also show the
     * checkInput message.
     */
    private class PrivateLoginCallback implements AccountLoginManager.OnLoginCallback {

        @Override
        public void onLoginSuccess() {
            Logger.info(TAG, "private loading is success");
            isPrivateAccountLoginFinished = true;
            GlobalData.setPrivateAccountLogin(true);
            if (GlobalData.isOldPrivateServer()) {
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
            } else {
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void onLoginFailed(int code) {
            Logger.info(TAG, "private loading is fail, code = " + code);
            isPrivateAccountLoginFinished = true;
            sendAccountLoginFailMsg(code);
            if (code == 400 || code == 8449) {
                ToastUtils.shortToast(getString(R.string.checkInput));
            }
        }
    }

    /**
     * Receives room-startup events through the UiStartupRoomConfStateNotify wrapper built in
     * initStartupRoomConfState.
     */
    private class StartupRoomConfStateNotifyImpl implements StartupRoomConfStateNotify {

        @Override
        public void onUserCancel() {
            Logger.info(TAG, "OnUserCancel()");
        }

        /**
         * State 3 removes the timeout, so an attempt that reaches it is no longer ended after 30
         * seconds; every state also updates the progress text.
         */
        @Override
        public void onState(int state) {
            Logger.info(TAG, "OnState() state=" + state);
            enterRoomState = state;
            if (state == 3) {
                handler.removeCallbacks(timeoutRunnable);
            }
            String message = getEnterMeetingProgress(state);
            progressTextView.setText(message);
        }

        @Override
        public void onSessionCreateFailed() {
            Logger.info(TAG, "OnSessionCreateFailed()");
            dealSessionFail();
        }

        @Override
        public void onSessionClosed() {
            Logger.info(TAG, "OnSessionClosed()");
            dealSessionFail();
        }

        /**
         * Startup update requests are never shown; startup simply continues through
         * startupMeetingRoomWhenUpdateLater.
         */
        @Override
        public void onNeedUpdate(boolean mustUpdate, String strUpgradeVersion, String[] lsDownloadUrl) {
            Logger.info(TAG, "OnNeedUpdate() mustUpdate=" + mustUpdate + " strUpgradeVersion=" + strUpgradeVersion);
            startupRoomConfState.startupMeetingRoomWhenUpdateLater();
        }

        /**
         * Only 0 counts as success; any other value goes through handleEnterRoomActionFail.
         */
        @Override
        public void onActionResult(int result) {
            Logger.info(TAG, "OnActionResult() result=" + result);
            if (result == 0) {
                startMeetingActivity();
            } else {
                handleEnterRoomActionFail(result);
            }
        }

        /**
         * Clears the stored room password before leaving so it is not submitted on a later entry.
         * Brands in SPECIAL_DEVICES wait 400 ms and check the activity is still active first.
         */
        private void startMeetingActivity() {
            GlobalData.setIsMeetingEnter(true);
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.roomPassword = null;
            setLoginParam(loginParam);
            int roomLoginType = 0;
            if (isThirdLogin) {
                roomLoginType = 2;
            }
            Intent intent = new Intent(LoadingActivity.this.context, MeetingActivity.class);
            intent.putExtra("roomLoginType", roomLoginType);
            if (isNormalDevice()) {
                turnToMeetingActivityAndFinish(intent);
            } else {
                handler.postDelayed(() -> {
                    if (UiHelper.isActivityActive(LoadingActivity.this)) {
                        turnToMeetingActivityAndFinish(intent);
                    }
                }, 400);
            }
        }

        /**
         * Saves the normal-exit flag; for room-list, search and tryout entries, 8450 is reported
         * as 8469, so a tryout failing with 8450 shows the 8469 message.
         */
        private void handleEnterRoomActionFail(int result) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);

            if ((loginType == LoadingActivity.LOGIN_TYPE_ROOM_LIST || loginType == LoadingActivity.LOGIN_TYPE_ROOM_SEARCH
                    || loginType == LoadingActivity.LOGIN_TYPE_TRYOUT)
                    && (result == 8450)) {
                result = 8469;
            }

            finishForEnterRoomFailResult(result);
        }


        /**
         * On the first prompt a known password is submitted automatically, checked in order: the
         * external app's, the link's, then HstLoginManager's when its mode is 2. From the second
         * prompt, or when none exists, the dialog appears, with an error line once the count
         * exceeds 1; for example a wrong link password leads to the dialog with the error shown.
         */
        @Override
        public void inputRoomPassword(String strPassword) {
            Logger.info(TAG, "InputRoomPassword()");
            passwordErrorCount++;
            if (startMiddleTierPassword != null && !startMiddleTierPassword.isEmpty() && passwordErrorCount <= 1) {
                startUpRoomWithPassword(startMiddleTierPassword);
            } else if (linkParser != null && linkParser.getRoomPassword() != null && passwordErrorCount <= 1) {
                startUpRoomWithPassword(linkParser.getRoomPassword());
            } else if (HstLoginManager.getInstance().getLoginMode() == 2 && !TextUtils.isEmpty(HstLoginManager.getInstance().getRoomPassword()) && passwordErrorCount <= 1) {
                startUpRoomWithPassword(HstLoginManager.getInstance().getRoomPassword());
            } else {
                InputPasswordDialog dialog = getInputPasswordDialog();
                dialog.show();
                if (passwordErrorCount > 1) {
                    dialog.setError(getString(R.string.passwordError));
                }
            }
        }

        /**
         * The dialog style depends on the API level, with a different style below 23. OK resumes
         * startup with the typed password; cancel saves the normal-exit flag and cancels room
         * entry.
         */
        private InputPasswordDialog getInputPasswordDialog() {
            InputPasswordDialog dialog = null;
            if (Build.VERSION.SDK_INT < 23) {
                dialog = new InputPasswordDialog(context,
                        R.style.inputRoomPasswordDialog);
            } else {
                dialog = new InputPasswordDialog(context,
                        R.style.NormalDialog);
            }

            dialog.addButtonCallback(new InputPasswordDialog.ButtonCallback() {
                @Override
                public void okOnClick(String password) {
                    startUpRoomWithPassword(password);
                }

                @Override
                public void cancelOnClick() {
                    setNormalExitAndCancelRoomLogin();
                }
            });

            return dialog;
        }

    }

    /**
     * Shows the text ProtocolError gives for the code, then cancels the room startup and finishes.
     */
    private void finishForEnterRoomFailResult(int errorCode) {
        ToastUtils.shortToast(ProtocolError.switchResult(this, errorCode));
        cancelRoomLogin();
    }

    /**
     * Codes 400 and 8449 share the 8449 message. Always returns false.
     */
    private boolean showLinkedOrThirdLoginFailToast(int errorCode) {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (errorCode == 400 || errorCode == 8449) {
            errorCode = 8449;
        }
        ToastUtils.shortToast(ProtocolError.switchResult(this, errorCode));
        return false;
    }

    /**
     * Sent by the external-app and link entry paths before their extras are checked.
     */
    private void sendEnterMeetingBroadcast() {
        Intent intent = new Intent("BROADCAST_INTENT_ENTER_MEETING");
        sendBroadcast(intent);
    }

    /**
     * States 0 to 10 map to the enterProgess strings; any other state shows the literal text
     * loading.
     */
    private String getEnterMeetingProgress(int state) {
        String message = "loading";
        switch (state) {
            case 0:
                message = getString(R.string.enterProgess0);
                break;

            case 1:
                message = getString(R.string.enterProgess1);
                break;

            case 2:
                message = getString(R.string.enterProgess2);
                break;

            case 3:
                message = getString(R.string.enterProgess3);
                break;

            case 4:
                message = getString(R.string.enterProgess4);
                break;

            case 5:
                message = getString(R.string.enterProgess5);
                break;

            case 6:
                message = getString(R.string.enterProgess6);
                break;

            case 7:
                message = getString(R.string.enterProgess7);
                break;

            case 8:
                message = getString(R.string.enterProgess8);
                break;

            case 9:
                message = getString(R.string.enterProgess9);
                break;

            case 10:
                message = getString(R.string.enterProgess10);
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Only the first back-key event is handled, so holding the key does not repeat it; back always
     * returns true here, so it is consumed even while cancelling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return cancelLogin();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops a running private account login first, then a room startup but only while
     * enterRoomState is below 5, since later states ignore cancel; otherwise simply finishes.
     * Always returns true.
     */
    private boolean cancelLogin() {
        if (!isLoginCanceling) {
            if (!isPrivateAccountLoginFinished) {
                cancelPrivateAccountLogin();
            } else if (null != startupRoomConfState) { // canceling entering the meeting room
                if (enterRoomState < 5) {
                    setNormalExitAndCancelRoomLogin();
                }
            } else {
                resetHandlerAndFinish();
            }
        }
        return true;
    }

    private void setNormalExitAndCancelRoomLogin() {
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        cancelRoomLogin();
    }

    /**
     * When isCurFMServer is true there is nothing to cancel in AccountLoginManager, so it finishes
     * at once; on a private server it finishes once the manager's cancel completes.
     */
    private void cancelPrivateAccountLogin() {
        setLoginCancelingAndCancelingText();
        if (ServerManager.getInstance().isCurFMServer()) {
            resetHandlerAndFinish();
        } else {
            AccountLoginManager.getInstance().cancelLogin(this::resetHandlerAndFinish);
        }
    }

    /**
     * Finishing is posted, not called, so it runs after the current message; resetHandlerAndFinish
     * then removes everything still queued, including the timeout.
     */
    private void cancelRoomLogin() {
        setLoginCancelingAndCancelingText();
        releaseStartUpRoom();
        handler.post(this::resetHandlerAndFinish);
    }

    private void setLoginCancelingAndCancelingText() {
        isLoginCanceling = true;
        progressTextView.setText(R.string.cancel_login_tip);
    }

    /**
     * Removes all pending callbacks and messages first, so a delayed room-list start or timeout
     * cannot run after finish.
     */
    private void resetHandlerAndFinish() {
        handler.removeCallbacksAndMessages(null);
        finishWithAnimation();
    }

    /**
     * Cancels before releasing, then clears the field so timeoutRunnable and cancelLogin see no
     * attempt running.
     */
    private void releaseStartUpRoom() {
        if (startupRoomConfState != null) {
            startupRoomConfState.cancelStartup();
        }
        if (null != startupRoomConfState) {
            startupRoomConfState.release();
        }
        startupRoomConfState = null;
    }


    /**
     * Lower-cases the brand and stops at the first listed substring it contains, returning false
     * on a match.
     */
    private boolean isNormalDevice() {
        boolean isNormalDevice = true;
        String brand = android.os.Build.BRAND;
        for (String specialDevice : SPECIAL_DEVICES) {
            if (brand.toLowerCase().contains(specialDevice)) {
                isNormalDevice = false;
                break;
            }
        }
        return isNormalDevice;
    }

}
