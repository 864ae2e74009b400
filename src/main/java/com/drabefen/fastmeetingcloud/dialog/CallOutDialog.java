/*
 * Outgoing-call screen that starts a call through CallModel when shown. It follows the call
 * through two callbacks: call-creation results from CallModel, and answer events from
 * WebSocketManager. The dialog registers itself with WebSocketManager in show and clears the
 * registration in dismiss. Each callback is posted to the main thread before touching views. A
 * successful creation stores the returned code as the room to join, or closes at once for an
 * in-meeting invite; acceptance then opens LoadingActivity to join that room. A 60-second timer
 * hangs up if nobody answers.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.utils.HandlerUtils;
import com.drabefen.onlinecall.websocket.CallResponseListener;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼出界面：向在线联系人（单人或群组）发起语音/视频呼叫，或把联系人邀请进当前会议。
 * 对方接听后以邀请码作为会议号进入会议；拒绝、忙、无应答时提示并关闭。
 */
public class CallOutDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener,
        CallModel.ICalloutEvent, CallResponseListener {

    private static final String TAG = "CallOutDialog";
    /**
     * 60 × 1000 = 60000 ms before noAnswerRunnable hangs up.
     */
    private static final long NO_ANSWER_TIME = 60 * 1000;

    private final Activity activity;
    private final String localNickName;

    private TextView callNameTextView;
    private TextView callTipTextView;
    private Button hangUpButton;

    private String callName;
    private int callType;
    private final List<OnlineUserInfo> callUsers = new ArrayList<>();
    private boolean isCallOne;
    private int groupId;
    private String inviteCode;
    /**
     * 0 means no room yet. onCreatCallSuccess sets it, and it must be above 0 for an acceptance to
     * join.
     */
    private long roomNumber = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable noAnswerRunnable = () -> {
        // Checks isShowing, so the timeout does nothing once the dialog has closed.
        if (isShowing()) {
            ToastUtils.shortToast(R.string.user_no_accept_phone);
            hangUp();
        }
    };

    public CallOutDialog(Activity activity, String localNickName) {
        super(activity, true);
        this.activity = activity;
        this.localNickName = localNickName;
        setContentView(R.layout.fsmeeting_dialog_call_out);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        callNameTextView = findViewById(R.id.tv_call_name);
        callTipTextView = findViewById(R.id.tv_call_tip);
        hangUpButton = findViewById(R.id.btn_hang_up);
    }

    @Override
    protected void initValues() {
        setCancelable(false);
    }

    @Override
    protected void initListener() {
        hangUpButton.setOnClickListener(this);
    }

    public void setCallName(String callName) {
        this.callName = callName;
        callNameTextView.setText(callName);
    }

    /**
     * @param callType  0 语音，1 视频，2 会议中邀请
     * @param userInfos 被呼叫的人
     * @param isCallOne true 单人呼叫，false 群组呼叫
     * @param groupId   群组呼叫时的群组 id
     */
    public void setCallParam(int callType, List<OnlineUserInfo> userInfos, boolean isCallOne, int groupId) {
        this.callType = callType;
        this.callUsers.clear();
        // Copies into the dialog's own list, so later changes to the caller's list do not alter
        // who is called or cancelled.
        this.callUsers.addAll(userInfos);
        this.isCallOne = isCallOne;
        this.groupId = groupId;
        // A name set earlier wins. Otherwise a single call to [A, B] shows A's nickname, while
        // group calls or an empty list leave the name unset.
        if (callName == null && isCallOne && !userInfos.isEmpty()) {
            setCallName(userInfos.get(0).getStrNickName());
        }
    }

    /**
     * 设置后表示邀请加入当前会议
     */
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    @Override
    public void show() {
        super.show();
        // Reset on each show, so a code from an earlier call cannot be joined.
        roomNumber = 0;
        callTipTextView.setText(R.string.call_out_tip);
        // Registered before the call is placed, so answer events that follow the request reach
        // this dialog.
        WebSocketManager.getInstance().setCallResponseListener(this);
        // Mode 0 is a single-user call and mode 1 a group call.
        int mode = isCallOne ? 0 : 1;
        // A fresh copy is passed, so CallModel gets a list separate from callUsers.
        List<OnlineUserInfo> users = new ArrayList<>(callUsers);
        if (inviteCode != null) {
            // 联系人按用户 id 呼叫（RequestType 0），呼叫类型固定为 2（会议邀请）
            CallModel.getInstance().dealCalloutInMeettingRoom(0, mode, inviteCode, users, callName, groupId, this);
        } else {
            // callType is 0 for voice or 1 for video, per setCallParam, and this dialog receives
            // the creation results.
            CallModel.getInstance().dealCallOut(callType, mode, users, callName, groupId, this);
        }
        // The timeout counts from show, not from a successful creation.
        handler.postDelayed(noAnswerRunnable, NO_ANSWER_TIME);
    }

    @Override
    public void dismiss() {
        // Removing the timer and unregistering means no timeout or later answer event reaches this
        // dialog after it closes.
        handler.removeCallbacks(noAnswerRunnable);
        WebSocketManager.getInstance().setCallResponseListener(null);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_hang_up) {
            hangUp();
        }
    }

    private void hangUp() {
        // Cancels the call for a copy of every user called, then closes.
        CallModel.getInstance().cancelCall(new ArrayList<>(callUsers), 0);
        dismiss();
    }

    @Override
    public void onCreatRoomFailed() {
        HandlerUtils.postToMain(() -> {
            ToastUtils.shortToast(R.string.call_fail);
            dismiss();
        });
    }

    @Override
    public void onCreatCallSuccess(String request, long inviteCode) {
        Logger.info(TAG, "onCreatCallSuccess inviteCode=" + inviteCode);
        HandlerUtils.postToMain(() -> {
            // this.inviteCode is the field set by setInviteCode. The parameter inviteCode is the
            // code returned for the new call.
            if (this.inviteCode != null) {
                // 会议中邀请：邀请发出后即关闭，对方接听后自行入会
                ToastUtils.shortToast(R.string.call_invite_sent);
                dismiss();
            } else {
                // Stored so onCallAccepted can join this room.
                roomNumber = inviteCode;
                callTipTextView.setText(R.string.call_wait_answer_tip);
            }
        });
    }

    @Override
    public void onCreatCallFailed(int errorCode) {
        Logger.info(TAG, "onCreatCallFailed errorCode=" + errorCode);
        HandlerUtils.postToMain(() -> {
            ToastUtils.shortToast(R.string.call_fail);
            dismiss();
        });
    }

    @Override
    public void onCallAccepted(JSONObject jsonObject) {
        HandlerUtils.postToMain(() -> {
            // Ignores an acceptance that arrives after a hang-up or timeout has closed the dialog.
            if (!isShowing()) {
                return;
            }
            dismiss();
            // If acceptance arrives before onCreatCallSuccess has set roomNumber, the dialog
            // closes without joining.
            if (roomNumber > 0) {
                Intent intent = new Intent(activity, LoadingActivity.class);
                intent.setAction("INTENT_ACTION_JOIN_MEETING");
                // The room goes in as a long extra, together with the local nickname.
                intent.putExtra("roomId", roomNumber);
                intent.putExtra("nickname", localNickName);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onCallRefused(JSONObject jsonObject) {
        HandlerUtils.postToMain(() -> onCallEnd(R.string.call_refused_tip));
    }

    @Override
    public void onReceiverBusy(JSONObject jsonObject) {
        HandlerUtils.postToMain(() -> onCallEnd(R.string.call_busy_tip));
    }

    @Override
    public void onCallNumberNonexistent(JSONObject jsonObject) {
        HandlerUtils.postToMain(() -> onCallEnd(R.string.call_user_not_exist));
    }

    /**
     * 单人呼叫时对方拒绝/忙即结束；群组呼叫只提示，其余成员仍可接听
     */
    private void onCallEnd(int tipRes) {
        // Checked again because the posted task may run after the dialog has closed.
        if (!isShowing()) {
            return;
        }
        ToastUtils.shortToast(tipRes);
        // A group call stays open after a refusal and ends only on accept, hang-up or the
        // 60-second timeout.
        if (isCallOne) {
            dismiss();
        }
    }
}
