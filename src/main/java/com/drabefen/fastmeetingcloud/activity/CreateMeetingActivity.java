/*
 * One form screen serves both creating and editing a meeting room. In edit mode, onCreate loads
 * the room to prefill the name, the size and the anonymous box. save checks the name, builds a
 * ReqRoomInfo from the form and sends createRoom or modifyRoom, with a shared callback that closes
 * the screen on success. Every request first copies the stored login tokens into the static
 * BaseHttpRequest.loginInfo. The progress dialog is shown before each request and dismissed in
 * both callbacks.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.http.HttpRequest;
import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.http.model.ReqRoomInfo;
import com.drabefen.http.model.ResLoginInfo;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;
import com.google.gson.Gson;

/**
 * 创建会议室（action INTENT_CREATER_ROOM），或修改我创建的会议室（action INTENT_EDIT_ROOM，extra roomId）。
 * 验证方式：允许匿名参会为 3，否则为 1。
 */
public class CreateMeetingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CreateMeetingActivity";
    private static final String VERIFY_MODE_REGISTER = "1";
    private static final String VERIFY_MODE_ANONYMOUS = "3";

    private EditText roomNameEditText;
    private EditText maxUserCountEditText;
    private CheckBox roomPasswordCheckBox;
    private EditText roomPasswordEditText;
    private CheckBox chairPasswordCheckBox;
    private EditText chairPasswordEditText;
    private CheckBox allowAnonymousCheckBox;
    private ProgressDialog progressDialog;

    /**
     * Decided once from the intent action. It selects the title, the prefill request, the create
     * or modify call, the unticked password flags and the success text.
     */
    private boolean isEdit = false;
    /**
     * Keeps its default 0 when creating, and save sends it through setRoomId either way.
     */
    private long roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fsmeeting_activity_create_meeting);
        TextView titleTextView = findViewById(R.id.tv_title);
        Button backButton = findViewById(R.id.btn_back);
        Button saveButton = findViewById(R.id.btn_save);
        roomNameEditText = findViewById(R.id.et_room_name);
        maxUserCountEditText = findViewById(R.id.et_max_user_count);
        roomPasswordCheckBox = findViewById(R.id.cb_room_password);
        roomPasswordEditText = findViewById(R.id.et_room_password);
        chairPasswordCheckBox = findViewById(R.id.cb_chair_password);
        chairPasswordEditText = findViewById(R.id.et_chair_password);
        allowAnonymousCheckBox = findViewById(R.id.cb_allow_anonymous);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Each password field is visible only while its checkbox is ticked. requestRoomInfo never
        // sets these checkboxes from the loaded room.
        roomPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                roomPasswordEditText.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        chairPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                chairPasswordEditText.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        // Not cancelable, so the back key cannot close it while a request runs; only
        // dismissProgress does.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.setCancelable(false);

        isEdit = "INTENT_EDIT_ROOM".equals(getIntent().getAction());
        if (isEdit) {
            // A missing extra gives 0.
            roomId = getIntent().getLongExtra("roomId", 0);
            titleTextView.setText(R.string.edit_meeting);
            requestRoomInfo();
        }
    }

    private HttpRequest newHttpRequest() {
        // 会议室接口使用登录时取得的证书
        HttpLoginInfo httpLoginInfo = GlobalData.getHttpLoginInfo();
        // With no stored login info, the static field keeps whatever an earlier request put there.
        // The tokens go into a field shared through BaseHttpRequest rather than into this
        // HttpRequest instance.
        if (httpLoginInfo != null) {
            ResLoginInfo loginInfo = new ResLoginInfo();
            loginInfo.setAccessToken(httpLoginInfo.getAccessToken());
            loginInfo.setRefreshToken(httpLoginInfo.getRefreshToken());
            loginInfo.setTokenType(httpLoginInfo.getTokenType());
            BaseHttpRequest.loginInfo = loginInfo;
        }
        return new HttpRequest();
    }

    private void requestRoomInfo() {
        progressDialog.show();
        newHttpRequest().queryRoomInfo(new BaseHttpRequest.HttpResult() {
            @Override
            public void onSuccess(String url, String result) {
                // Progress is dismissed before parsing, so it closes even if Gson throws.
                dismissProgress();
                try {
                    MeetingRoomInfo roomInfo = new Gson().fromJson(result, MeetingRoomInfo.class);
                    if (roomInfo != null) {
                        roomNameEditText.setText(roomInfo.getRoomName());
                        maxUserCountEditText.setText(String.valueOf(roomInfo.getMaxUserCount()));
                        // Only 3, the same value as VERIFY_MODE_ANONYMOUS, ticks the box; every
                        // other mode leaves it unticked.
                        allowAnonymousCheckBox.setChecked(roomInfo.getVerifyMode() == 3);
                    }
                } catch (Exception e) {
                    // Unreadable JSON is only logged, and the fields keep their current text.
                    Logger.error(TAG, e);
                }
            }

            @Override
            public void onFailure(String url, int resCode, String resMessage) {
                dismissProgress();
                showFailToast(resCode, resMessage);
            }
        }, (int) roomId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finishWithAnimation();
        } else if (id == R.id.btn_save) {
            save();
        }
    }

    private void save() {
        AndroidUiHelper.hideKeyBoard(this, roomNameEditText);
        // The name is trimmed, so a name of only spaces counts as empty and stops the save with a
        // toast before any request.
        String roomName = roomNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(roomName)) {
            ToastUtils.shortToast(R.string.room_name_empty);
            return;
        }
        ReqRoomInfo roomInfo = new ReqRoomInfo();
        roomInfo.setRoomId(roomId);
        roomInfo.setRoomName(roomName);
        roomInfo.setVerifyMode(allowAnonymousCheckBox.isChecked() ? VERIFY_MODE_ANONYMOUS : VERIFY_MODE_REGISTER);
        String maxUserCount = maxUserCountEditText.getText().toString().trim();
        // An empty size field leaves maxUserCount unset in the request.
        if (!maxUserCount.isEmpty()) {
            roomInfo.setMaxUserCount(Integer.parseInt(maxUserCount));
        }
        // The flag is "1" when ticked. Unticked, it is "0" on create but null on edit, so editing
        // with the box unticked sends ifRoomPwd null and no password.
        roomInfo.setIfRoomPwd(roomPasswordCheckBox.isChecked() ? "1" : isEdit ? null : "0");
        if (roomPasswordCheckBox.isChecked()) {
            // The password is sent as typed, not trimmed, and only when its box is ticked.
            roomInfo.setPassword(roomPasswordEditText.getText().toString());
        }
        // The chair password follows the same three-way rule: "1", or "0" on create, or null on
        // edit.
        roomInfo.setIfChairPwd(chairPasswordCheckBox.isChecked() ? "1" : isEdit ? null : "0");
        if (chairPasswordCheckBox.isChecked()) {
            roomInfo.setChairPassword(chairPasswordEditText.getText().toString());
        }

        // One callback serves both create and modify; isEdit picks the success message.
        BaseHttpRequest.HttpResult saveResult = new BaseHttpRequest.HttpResult() {
            @Override
            public void onSuccess(String url, String result) {
                dismissProgress();
                ToastUtils.shortToast(isEdit ? R.string.modify_success : R.string.create_success);
                finishWithAnimation();
            }

            @Override
            public void onFailure(String url, int resCode, String resMessage) {
                dismissProgress();
                showFailToast(resCode, resMessage);
            }
        };
        // Shown before dispatch; both callback branches call dismissProgress.
        progressDialog.show();
        if (isEdit) {
            newHttpRequest().modifyRoom(saveResult, roomInfo);
        } else {
            newHttpRequest().createRoom(saveResult, roomInfo);
        }
    }

    private void showFailToast(int resCode, String resMessage) {
        Logger.info(TAG, "request fail: " + resCode);
        // Network errors and empty server messages give the generic network toast. Any other
        // failure shows the server's own message.
        if (resCode == BaseHttpRequest.ERROR_NET || TextUtils.isEmpty(resMessage)) {
            ToastUtils.shortToast(R.string.netError);
        } else {
            ToastUtils.shortToast(resMessage);
        }
    }

    private void dismissProgress() {
        // A callback can arrive after the screen has closed, so dismissing is skipped when
        // UiHelper reports the activity inactive.
        if (UiHelper.isActivityActive(this) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is consumed, not key repeats. Returning true stops the default
        // back handling, so the custom close animation is used.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithAnimation() {
        finish();
        // Called right after finish, so it applies to this closing transition.
        overridePendingTransition(R.anim.fsmeeting_activity_translate8, R.anim.fsmeeting_activity_translate7);
    }
}
