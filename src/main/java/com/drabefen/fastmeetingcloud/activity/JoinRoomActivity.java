/*
 * Lets the user enter a room number and a nickname and then join that meeting. The join button is
 * enabled only while the room field has at least two characters and the nickname is not blank. On
 * join, if the network is up, LoadingActivity is started with the room number parsed as a long
 * plus the nickname. Both entries are then saved through LoginHelper so they are prefilled next
 * time. Because the class extends LinkEnterFinishActivity, the screen also closes when the
 * enter-meeting broadcast arrives.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

public class JoinRoomActivity extends LinkEnterFinishActivity implements View.OnClickListener {

    private static final String TAG = "JoinRoomActivity";
    Button btnBack;
    EditText edtTxtRoomId;
    EditText edtTxtNickname;
    Button btnJoinMeeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.fsmeeting_activity_join_room);
        findView();
        initData();
    }

    private void findView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        edtTxtRoomId = (EditText) findViewById(R.id.edtTxt_room_id);
        edtTxtNickname = (EditText) findViewById(R.id.nick_name_edittext);
        btnJoinMeeting = (Button) findViewById(R.id.btn_join_meeting);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 初始化界面
     */
    private void initData() {

        // The nickname is capped at 20 characters when isCurFMServer is true and at 63 otherwise;
        // the filter cuts typed or pasted text at that length.
        if(ServerManager.getInstance().isCurFMServer()) {
            edtTxtNickname.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        } else {
            edtTxtNickname.setFilters(new InputFilter[] {new InputFilter.LengthFilter(63)});
        }

        btnBack.setOnClickListener(this);
        btnJoinMeeting.setOnClickListener(this);
        // The same watcher is attached to both fields, so the button state is recomputed whichever
        // field changes.
        edtTxtRoomId.addTextChangedListener(editTextWatcher);
        edtTxtNickname.addTextChangedListener(editTextWatcher);
        edtTxtNickname.addTextChangedListener(new DropTextWatcher(edtTxtNickname));
        edtTxtRoomId.setOnFocusChangeListener(focusChangeListener);
        edtTxtNickname.setOnFocusChangeListener(focusChangeListener);
        // This runs after the watchers are attached, so the setText calls fire afterTextChanged
        // and the button state matches the restored values right away.
        setRoomIdAndNickNameText();

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
            overridePendingTransition(R.anim.fsmeeting_activity_translate8,R.anim.fsmeeting_activity_translate7);
        } else if (id == R.id.btn_join_meeting) {
            UmsAgent.onEvent(this,"meeting_join_ok");
            InputUtils.hideSoftInput(this, v);
            startJoinMeeting();
            // The entries are saved even when startJoinMeeting showed the network toast and
            // started nothing, so the fields come back prefilled either way.
            saveJoinInfo(edtTxtNickname.getText().toString(),edtTxtRoomId.getText().toString());
        }


    }
    private void setRoomIdAndNickNameText(){
        // Index 0 is the room number and index 1 the nickname, matching the argument order of
        // saveRoomNumAndNickname.
        String[] strings = LoginHelper.getRoomNumAndNickname();
        edtTxtNickname.setText(strings[1]);
        edtTxtRoomId.setText(strings[0]);
        UiHelper.setEditTextSelectionToEnd(edtTxtRoomId);
    }

    /**
     * Fires both when a field gains focus and when it loses it, and in each case moves the cursor
     * to the end of that field's text.
     */
    private View.OnFocusChangeListener focusChangeListener = (view, isFocus) -> {
        UiHelper.setEditTextSelectionToEnd((EditText)view);
    };
    /**
     * 房间名和用户名的输入整理
     */
    private TextWatcher editTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, room "1" disables the button (length 1 < 2), and room "12" with
            // nickname "   " also disables it because the nickname is all spaces; room "12" with
            // nickname "a" enables it.
            boolean isOK = true;
            int roomSize = edtTxtRoomId.length() ;
            if(roomSize< 2) isOK = false;

            int nickNameSize = edtTxtNickname.length() ;
            if(nickNameSize < 1 || StringUtils.isAllSpace(edtTxtNickname.getText().toString())) isOK = false;
            if(isOK) {
                btnJoinMeeting.setEnabled(true);
            }else {
                btnJoinMeeting.setEnabled(false);
            }
        }
    };

    /**
     * 开始加会
     */
    private void startJoinMeeting() {

        if(!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getString(R.string.netError));

        } else {
            String roomId = edtTxtRoomId.getText().toString();
            String nickName = edtTxtNickname.getText().toString();

            // Neither field may be empty; if either is, nothing is started and nothing is logged.
            if(!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(nickName)) {

                Intent intent = new Intent(this, LoadingActivity.class);
                // The room number goes into the extra as a long, not as the typed string, while
                // the nickname stays a string.
                intent.putExtra("roomId", Long.parseLong(roomId));
                intent.putExtra("nickname", nickName);
                intent.setAction("INTENT_ACTION_ROOM_LIST_JOIN_MEETING");
                startActivity(intent);
                Logger.info(TAG, "start to join meeting");
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Only the first key-down of the back key is handled, so holding the key does not call
        // finish repeatedly; the exit animation is the same one the back button uses.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.fsmeeting_activity_translate8,R.anim.fsmeeting_activity_translate7);
            res = true;
        }else {
            res = super.onKeyDown(keyCode,event);
        }

        return res;
    }
    /**
     * Takes the name first but stores the number first, matching the order of
     * saveRoomNumAndNickname.
     */
    private void saveJoinInfo(String name,String number) {
        if (number == null) {
            number = "";
        }
        if (name == null) {
            name = "";
        }
        LoginHelper.saveRoomNumAndNickname(number, name);
    }
}
