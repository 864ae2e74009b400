/*
 * Incoming-call screen that shows the caller's name, picks which answer buttons to display from
 * the call kind, and rings and vibrates while shown. show starts a looping ring tone and repeating
 * vibration, and dismiss stops both, so every exit through dismiss silences the alert. Button taps
 * are forwarded to a CallWayChangeListener. Without a listener, any tap just closes the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.CallModel;

/**
 * 来电界面：显示呼叫者，响铃振动，提供接听、拒绝。
 * 视频来电可选择视频接听或语音接听；语音来电只有语音接听；会议邀请（呼叫类型 2）为直接接听。
 */
public class CallInDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    private static final String TAG = "CallInDialog";
    /**
     * Vibrator pattern: wait 500 ms, then vibrate 1000 ms. startRing repeats it from index 0 until
     * it is cancelled.
     */
    private static final long[] VIBRATE_PATTERN = {500, 1000};

    private final OnlineUserInfo callerInfo;
    /**
     * Not final, because changeToAudio can flip it while the dialog is open.
     */
    private boolean notVideo;

    private TextView callNameTextView;
    private TextView callTipTextView;
    private Button audioAnswerButton;
    private Button videoAnswerButton;
    private Button answerButton;
    private Button refuseButton;

    private CallWayChangeListener wayChangeListener;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    /**
     * @param activity   所在界面
     * @param callerInfo 呼叫者
     * @param notVideo   true 不是视频呼叫
     */
    public CallInDialog(Activity activity, OnlineUserInfo callerInfo, boolean notVideo) {
        super(activity, true);
        this.callerInfo = callerInfo;
        this.notVideo = notVideo;
        setContentView(R.layout.fsmeeting_dialog_call_in);
        // Views must be found before initValues fills them and initListener wires them.
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        callNameTextView = findViewById(R.id.tv_call_name);
        callTipTextView = findViewById(R.id.tv_call_tip);
        audioAnswerButton = findViewById(R.id.btn_audio_answer);
        videoAnswerButton = findViewById(R.id.btn_video_answer);
        answerButton = findViewById(R.id.btn_answer);
        refuseButton = findViewById(R.id.btn_refuse);
    }

    @Override
    protected void initValues() {
        // Not cancelable, so back presses and outside touches cannot close it; it ends only
        // through dismiss.
        setCancelable(false);
        // With a null caller, the name view keeps its layout text until setCallName sets one.
        if (callerInfo != null) {
            callNameTextView.setText(callerInfo.getStrNickName());
        }
        updateAnswerButtons();
    }

    @Override
    protected void initListener() {
        audioAnswerButton.setOnClickListener(this);
        videoAnswerButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
    }

    private void updateAnswerButtons() {
        // Audio invitation shows only the single answer button, and a plain audio call shows only
        // audio answer. A video call shows both audio and video answer whatever the call type. The
        // refuse button is never hidden here.
        boolean isInvitation = CallModel.getInstance().nowCallType == 2;
        if (notVideo) {
            videoAnswerButton.setVisibility(View.GONE);
            audioAnswerButton.setVisibility(isInvitation ? View.GONE : View.VISIBLE);
            answerButton.setVisibility(isInvitation ? View.VISIBLE : View.GONE);
            callTipTextView.setText(isInvitation ? R.string.call_invite_meeting_tip : R.string.call_audio_tip);
        } else {
            videoAnswerButton.setVisibility(View.VISIBLE);
            audioAnswerButton.setVisibility(View.VISIBLE);
            answerButton.setVisibility(View.GONE);
            callTipTextView.setText(R.string.call_video_tip);
        }
    }

    public void setCallName(String callName) {
        callNameTextView.setText(callName);
    }

    public void setWayChangeListener(CallWayChangeListener listener) {
        this.wayChangeListener = listener;
    }

    /**
     * 主叫切换为语音呼叫
     */
    public void changeToAudio(boolean toAudio) {
        // Stored as given, so passing false switches back to the video button layout.
        this.notVideo = toAudio;
        updateAnswerButtons();
    }

    @Override
    public void onClick(View v) {
        if (wayChangeListener == null) {
            dismiss();
            return;
        }
        // Buttons only notify the listener; this method does not close the dialog when a listener
        // is set.
        int id = v.getId();
        if (id == R.id.btn_audio_answer) {
            wayChangeListener.audioAnswer();
        } else if (id == R.id.btn_video_answer) {
            wayChangeListener.videoAnswer();
        } else if (id == R.id.btn_answer) {
            wayChangeListener.answer();
        } else if (id == R.id.btn_refuse) {
            wayChangeListener.refuse();
        }
    }

    @Override
    public void show() {
        super.show();
        startRing();
    }

    @Override
    public void dismiss() {
        // The ring is stopped before the window closes. stopRing skips null fields, so a second
        // dismiss does no harm.
        stopRing();
        super.dismiss();
    }

    private void startRing() {
        try {
            // MediaPlayer.create returns null when the resource cannot be prepared, hence the null
            // check. Other failures are logged, and vibration still starts.
            mediaPlayer = MediaPlayer.create(context, R.raw.ring);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        vibrator = (Vibrator) context.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }

    private void stopRing() {
        // Fields are nulled after release, so a later stopRing does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    public interface CallWayChangeListener {
        void audioAnswer();

        void videoAnswer();

        void refuse();

        void answer();
    }
}
