/*
 * Anonymous join form where the user enters a meeting number and a nickname. The join button is
 * enabled only while the number has at least two characters and the nickname is not blank. Joining
 * saves both values, then starts LoadingActivity for a result, with the room id as a long; result
 * code 2001 shows a network error toast. onResume restores the last server config, sets the
 * nickname length limit for that server type, and reloads the saved fields when the server type
 * has changed. onCreate also checks whether the last session exited normally and, if not, reopens
 * account login or repeats the join.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.wbtech.ums.UmsAgent;

/**
 * 匿名登录界面
 */
public class JoinMeetingActivity extends BaseActivity {

    private static final String TAG = "JoinMeetingActivity";
    /**
     * Shared by the join and tryout launches; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_CODE_1 = 1;

    EditText edtTxtMeetingRoomNumber;

    EditText edtTxtNickname;

    Button btnJoinMeeting;

    ImageView ivJoinSetting;

    Toolbar toolbar;

    Button btnBack;

    // 试用邀请列框
    private Dialog tryoutDialog;
    /**
     * Inflated in onCreate; its jump and enter buttons are wired to the same click listener as the
     * form.
     */
    private View tryoutView;
    Button btnJump;
    Button btnEnter;

    /**
     * Server type captured when the activity is constructed; onResume compares it with the current
     * type and flips it after reloading the fields.
     */
    private boolean cacheFmServer = ServerManager.getInstance().isCurFMServer();

    /**
     * One listener serves all five clickable views and dispatches on the view id.
     */
    private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {
        @Override
        protected void onNoRepeatClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_join_meeting) {
                UmsAgent.onEvent(JoinMeetingActivity.this, "home_join");
                // The normal-exit flag is written as true to cache and local storage before the
                // join starts.
                WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                startJoinMeeting();
            } else if (id == R.id.btn_back) {
                startIssueActivity();
            } else if (id == R.id.btn_jump) {
                tryoutDialog.dismiss();
            } else if (id == R.id.btn_enter) {
                tryoutDialog.dismiss();
                startTryout();
            } else if (id == R.id.iv_title_setting) {
                startSettingActivity();
            }
        }
    };

    private TextWatcher editTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, room "12" with nickname "  " disables the button because the nickname
            // is all spaces, while room "12" with nickname "a" enables it.
            boolean isEnable = true;
            if (edtTxtMeetingRoomNumber.length() < 2) {
                isEnable = false;
            }
            if (edtTxtNickname.length() < 1 || StringUtils.isAllSpace(edtTxtNickname.getText().toString())) {
                isEnable = false;
            }
            if (isEnable) {
                btnJoinMeeting.setEnabled(true);
            } else {
                btnJoinMeeting.setEnabled(false);
            }
        }
    };

    /**
     * Whenever either field gains or loses focus, its cursor moves to the end of its text.
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> UiHelper.setEditTextSelectionToEnd((EditText) v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "JoinMeetingActivity onCreate called");
        // 设置视图
        ScreenUtils.setContentViewWithOrientation(this, R.layout.fsmeeting_activity_join_meeting);

        findView();

        // Init runs only when storage permission is granted and init has not completed yet.
        if (PermissionUtils.checkPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE") &&
                !HstApplication.getInstance().isInitComplete) {
            HstApplication.getInstance().init();
        }

        tryoutView = LayoutInflater.from(this).inflate(R.layout.fsmeeting_dialog_tryout_meeting, null);
        // The buttons are looked up here because initData, called next, attaches listeners to
        // them.
        btnJump = (Button) tryoutView.findViewById(R.id.btn_jump);
        btnEnter = (Button) tryoutView.findViewById(R.id.btn_enter);

        initData();

        // The boolean result is ignored; this call runs after initData so a recovery join uses the
        // restored fields.
        checkCrashLogin();
    }

    private void findView() {
        ivJoinSetting = findViewById(R.id.iv_title_setting);
        toolbar = findViewById(R.id.toolbar);
        edtTxtMeetingRoomNumber = findViewById(R.id.meeting_room_number_edittext);
        edtTxtNickname = findViewById(R.id.nick_name_edittext);
        btnJoinMeeting = findViewById(R.id.btn_join_meeting);
        btnBack = findViewById(R.id.btn_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        //event.getAction: 0 是down，1 是up
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            startIssueActivity();
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        btnJoinMeeting.setOnClickListener(noRepeatClickListener);
        btnJump.setOnClickListener(noRepeatClickListener);
        btnEnter.setOnClickListener(noRepeatClickListener);
        btnBack.setOnClickListener(noRepeatClickListener);
        ivJoinSetting.setOnClickListener(noRepeatClickListener);

        // edittext 内容变化监听
        edtTxtMeetingRoomNumber.addTextChangedListener(editTextWatcher);
        edtTxtNickname.addTextChangedListener(editTextWatcher);
        // 昵称输入非法字符监听
        edtTxtNickname.addTextChangedListener(new DropTextWatcher(edtTxtNickname));
        // 会议号和昵称编辑框焦点监听
        edtTxtMeetingRoomNumber.setOnFocusChangeListener(focusChangeListener);
        edtTxtNickname.setOnFocusChangeListener(focusChangeListener);
        // 设置上一次的会议号和用户昵称
        setRoomIdAndNickNameText();
        UmsAgent.onEvent(this, "home_load");
    }

    @Override
    protected void onResume() {
        // 从其他界面退到此界面，判断是否更换了服务器, 更改为上一次登录的服务器配置
        ServerManager.getInstance().resetServerByLastConfig();
        // 更新服务器设置后，需重新设置昵称最大长度
        setNickNameMaxLength();

        // For example, cached true and current false reload the saved fields and flip the cache to
        // false, so the next resume compares against the new type.
        if (cacheFmServer != ServerManager.getInstance().isCurFMServer()) {
            // 设置上一次的会议号和用户昵称
            setRoomIdAndNickNameText();
            cacheFmServer = !cacheFmServer;
        }

        super.onResume();
        // 统计两个Activity页面切换时的用户操作情况
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计两个Activity页面切换时的用户操作情况
        UmsAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // Any pending update check is cancelled whenever the screen stops.
        CheckUpdateManager.cancelCheckUpdate();
        super.onStop();
    }

    /**
     * 设置上一次的会议号和用户昵称
     */
    private void setRoomIdAndNickNameText() {
        // Element 0 holds the meeting number and element 1 the nickname.
        String[] words = LoginHelper.getRoomNumAndNickname();
        edtTxtNickname.setText(words[1]);
        edtTxtMeetingRoomNumber.setText(words[0]);

        UiHelper.setEditTextSelectionToEnd(edtTxtMeetingRoomNumber);
        UiHelper.setEditTextSelectionToEnd(edtTxtNickname);
    }

    private void setNickNameMaxLength() {
        if (ServerManager.getInstance().isCurFMServer()) {
            // setFilters replaces every filter on the field, so the nickname allows 20 characters
            // on the FM server and 63 on any other.
            InputFilter filter = new InputFilter.LengthFilter(20);
            edtTxtNickname.setFilters(new InputFilter[]{filter});
        } else {
            InputFilter filter = new InputFilter.LengthFilter(63);
            edtTxtNickname.setFilters(new InputFilter[]{filter});
        }
    }

    /**
     * 进入设置界面
     */
    private void startSettingActivity() {
        Intent settingIntent = new Intent(this, SettingActivity.class);
        startActivity(settingIntent);
        overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
    }

    /**
     * 跳转到账号登录界面
     */
    private void startLoginByAccount() {
        Intent loginIntent = new Intent(this, AccountLoginActivity.class);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.fsmeeting_activity_translate2, R.anim.fsmeeting_activity_translate1);
    }

    /**
     * 开始试用
     */
    private void startTryout() {
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACTION_TRYOUT_MEETING");
        startActivityForResult(intent, REQUEST_CODE_1);
        overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
    }

    private void startIssueActivity() {
        Intent issueIntent = new Intent();
        issueIntent.setClass(this, IssueActivity.class);
        startActivity(issueIntent);
        finish();
    }

    private void startJoinMeeting() {
        // The soft keyboard is hidden first so it does not stay over the loading screen.
        InputUtils.hideSoftInput(this, btnJoinMeeting);

        String roomId = edtTxtMeetingRoomNumber.getText().toString();
        String nickName = edtTxtNickname.getText().toString();

        // This guard matters because crash recovery calls this method directly, not through the
        // enabled button.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(nickName)) {
            return;
        }

        // 保存会议号和昵称
        LoginHelper.saveRoomNumAndNickname(roomId, nickName);
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra("roomId", Long.parseLong(roomId));
        intent.putExtra("nickname", nickName);
        intent.setAction("INTENT_ACTION_JOIN_MEETING");

        startActivityForResult(intent, REQUEST_CODE_1);
        overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 2001 from LoadingActivity produces a toast; every other result is
        // ignored.
        if (REQUEST_CODE_1 == requestCode) {
            if (2001 == resultCode) {
                ToastUtils.shortToast(R.string.netError);
            }
        }
    }

    /**
     * Returns true after a normal exit. Otherwise it returns false, having started account login
     * for type 1, an immediate join for type 2, or nothing for any other type.
     */
    private boolean checkCrashLogin() {
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        if (!loginParam.exitNormalOnMeetingRoom) {
            if (loginParam.userLoginType == 1) {
                // 进入到登录界面
                startLoginByAccount();
            } else if (loginParam.userLoginType == 2) {
                // 直接进入会议
                startJoinMeeting();
            }
            return false;
        } else {
            return true;
        }
    }
}
