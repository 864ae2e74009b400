/*
 * Runs a video call in a system overlay window. The service inflates the call layout above other
 * apps and joins a TRTC room as anchor, using the room id from the start intent and the logged-in
 * user's credentials. Until a remote user joins, it rings with a looping sound and a 30-second
 * countdown. The nested listener turns SDK callbacks into live-state reports to the server, binds
 * remote streams to views of TRTCVideoViewLayout, and rebuilds the cloud mix layout from
 * mVideosInRoom. The cancel button, the timeout, fatal errors, a remote exit, an EventBus notice
 * and onDestroy all end the call through exitRoom, and the mStop flag lets its body run only once
 * per call.
 */
package cn.elbefen.framework.trtc;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.BaseConfigureInfo;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.framework.R;
import cn.elbefen.framework.trtc.CustomVideo.RenderVideoFrame;
import cn.elbefen.framework.trtc.CustomVideo.SendCustomVideoData;
import cn.elbefen.framework.trtc.net.ChangeLiveStateRequest;
import cn.elbefen.framework.trtc.net.TRTCVideoUtil;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.utils.DisplayUtil;

import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Module:   TRTCFloatingVideoService 
 *
 * Function: 悬浮播放服务
 */
public class TRTCFloatingVideoService extends Service implements View.OnClickListener, TRTCVideoViewLayout.ITRTCVideoViewLayoutListener {
    private static final String TAG = TRTCFloatingVideoService.class.getSimpleName();

    /**
     * Keys for the start-intent extras. showFloatingWindow reads the room id, and initViews reads
     * the face image URL and the patient name. They are public and non-final, so callers reference
     * them when building the intent.
     */
    public static String INTENT_ROOM_ID = "intent_room_id";
    public static String INTENT_USER_FACEURL = "intent_user_faceurl";
    public static String INTENT_PATIENT_NAME = "intent_patient_name";

    /**
     * This is the SDK singleton, assigned only in enterRoom after the room id and account id pass
     * validation. It stays null if enterRoom returns early, which is why exitRoom checks it.
     */
    private TRTCCloud trtcCloud;
    private TRTCCloudListenerImpl trtcListener;
    private TRTCCloudDef.TRTCParams trtcParams;
    private WindowManager windowManager;
    /**
     * Window parameters for displayView are built once in onCreate. floatingViewPatternsChange and
     * onTouch then change them in place before each updateViewLayout. The no-arg constructor sizes
     * the window to match its parent, which fits the full-screen starting mode.
     */
    private WindowManager.LayoutParams layoutParams;
    private View displayView;
    private View view_wait;
    /**
     * This weak handle to the waiting overlay is read by the countdown timer's onTick. initViews
     * replaces it each time it inflates a new layout.
     */
    public WeakReference<View> view_waitReference;
    private ImageView other_face;
    private View view_trtc_canel;
    private TextView txt_patient_name;
    private TextView txt_calling;
    private TextView txt_calling_tips;
    private TRTCVideoViewLayout mVideoViewLayout;
    /**
     * These are used only on the custom-capture path and in exitRoom. Every use is null-checked,
     * so both may stay null.
     */
    private SendCustomVideoData mCustomCapture;
    private RenderVideoFrame mCustomRender;

    private int mScreenHeight;
    private int mScreenWidth;
    private WindowManager wManager;  //window管理者
    private WindowManager.LayoutParams mParams;    // 布局属性
    /**
     * Last raw touch coordinates, carried by onTouch from one event to the next.
     */
    private int x;
    private int y;


    private CallingCountDownTimer mCallingCountDownTimer;
    private MediaPlayer mMediaPlayer;

    /**
     * Chooses between the SDK camera preview and custom capture and rendering in startLocalVideo,
     * onUserEnter and onUserVideoAvailable.
     */
    private boolean mEnableCustomVideoCapture = false;
    private ImageView iv_default_bg;
    private String mVideoFile;
    /**
     * Passed to showDebugView when a remote user enters.
     */
    private int iDebugLevel = 0;

    /**
     * The room id is kept as the intent string, parsed to an int in enterRoom, and sent unparsed
     * with every live-state report.
     */
    private String mRoomID = "";
    private String mDocAccountId = "";
    private String mUserSig = "";
    private int mSdkAppId;
    private String mChatTitle = "";
    /**
     * Remote streams that are currently available, in the order they arrived.
     * updateCloudMixtureParams places them as tiles in this order. Entries are matched for removal
     * by user id and stream type through VideoStream.equals. The list is cleared before each
     * enterRoom.
     */
    private ArrayList<VideoStream> mVideosInRoom = new ArrayList<VideoStream>();

    /**
     * mCancel means a cancel or no-response state has already been reported. mStop means teardown
     * has run. enterRoom resets both, along with the window mode, at the start of each call.
     */
    private boolean mStarted = false;
    private boolean mCancel = false;
    private boolean mStop = false;
    private boolean mFullScreenFloatingVideo = true;

    /**
     * Drives the ringing UI for one call. With enterRoom's 30 s total and 1 s interval, it ticks
     * about once a second from onEnterRoom until a user joins, the call ends, or onFinish reports
     * no response. As an inner class it reads the service's view_waitReference, mRoomID and
     * mDocAccountId directly.
     */
    public class CallingCountDownTimer extends CountDownTimer {
        public WeakReference<TRTCFloatingVideoService> mTRTCFloatingVideoService;
        public WeakReference<TextView> txt_calling;
        public WeakReference<TextView> txt_calling_tips;
        private int callingPos = 0;

        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 间隔时长 用于回调onTick()的间隔
         */
        public CallingCountDownTimer(TRTCFloatingVideoService TRTCFloatingVideoService, TextView txt_calling, TextView _txt_calling_tips, long millisInFuture, long countDownInterval) {
            //参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
            // Weak references mean a pending tick does not keep the service or its views reachable
            // after the window is torn down. Each use checks get() for null.
            mTRTCFloatingVideoService = new WeakReference<TRTCFloatingVideoService>(TRTCFloatingVideoService);
            this.txt_calling = new WeakReference<TextView>(txt_calling);
            this.txt_calling_tips = new WeakReference<TextView>(_txt_calling_tips);
        }

        /**
         * Each tick updates three things from millisUntilFinished. Below 29000, from about the
         * second tick, the waiting background turns transparent. Strictly between 5000 and 10000
         * the tip line shows its hint; otherwise it is blanked. The status line shows callingPos
         * dots. At 7000 ms left the hint is shown, while at exactly 10000 or 5000 it is cleared.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished < 29000 && null != view_waitReference && null != view_waitReference.get()) {
                view_waitReference.get().setBackgroundColor(Color.TRANSPARENT);
            }
            if (null != txt_calling_tips && null != txt_calling_tips.get()) {
                if (millisUntilFinished > 5000 && millisUntilFinished < 10000) {
                    txt_calling_tips.get().setText("对方手机可能不在身边...");
                } else {
                    txt_calling_tips.get().setText("");
                }
            }
            if (null != txt_calling && null != txt_calling.get()) {
                if (0 == callingPos) {
                    txt_calling.get().setText("正等待对方接听");
                } else if (1 == callingPos) {
                    txt_calling.get().setText("正等待对方接听.");
                } else if (2 == callingPos) {
                    txt_calling.get().setText("正等待对方接听..");
                } else if (3 == callingPos) {
                    txt_calling.get().setText("正等待对方接听...");
                }
            }
            // Wrapping after 3 keeps callingPos in 0..3, so successive ticks show zero, one, two
            // and three dots in a cycle.
            callingPos++;
            if (callingPos > 3) {
                callingPos = 0;
            }
        }

        @Override
        public void onFinish() {
            if (null != mTRTCFloatingVideoService && null != mTRTCFloatingVideoService.get()) {
                // Runs only if no one joined within 30 s. The room ID and account are read from
                // the service's own fields. mCancel keeps exitRoom from reporting LIVE_STATE_END
                // over LIVE_STATE_NO_RESPONSE.
                TRTCVideoUtil.changeTRTCLiveState(new ChangeLiveStateRequest(mDocAccountId, mRoomID,
                        ApplicationImpl.LIVE_STATE_NO_RESPONSE));
                mCancel = true;
                mTRTCFloatingVideoService.get().exitRoom();
            }
        }
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Window service used for the addView, updateViewLayout and removeView calls on
        // displayView.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Overlay windows must use TYPE_APPLICATION_OVERLAY from API 26 on, and older releases use
        // TYPE_PHONE. Both require the app to hold the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // TRANSLUCENT lets the window have transparent pixels, so other apps show through where
        // the layout is see-through, for example after onTick clears the waiting background.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // With LEFT|TOP gravity, layoutParams.x and y are offsets from the top-left corner of the
        // screen. floatingViewPatternsChange and onTouch both depend on this.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_FOCUSABLE keeps key input with the app underneath. NOT_TOUCH_MODAL lets touches
        // outside the shrunken tile reach other windows. KEEP_SCREEN_ON keeps the display awake
        // while the overlay is shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.windowAnimations = 0;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command rebuilds the window. If a user is logged in and the intent is
        // non-null, it then joins the room named by the intent. A null intent only inflates and
        // shows the layout.
        showFloatingWindow(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("NewApi")
    private void showFloatingWindow(Intent intent) {
        initViews(intent);
        // The login user supplies the account id, used as the TRTC user id, and liveSig, used as
        // the user signature. Without a user, no room is joined and the waiting layout stays on
        // screen.
        UserInfo userInfo = (UserInfo)ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        if (null != intent && null != userInfo) {
            mRoomID = intent.getStringExtra(INTENT_ROOM_ID);
            mDocAccountId = userInfo.docAccountId;
            mUserSig = userInfo.liveSig;
            mSdkAppId = BaseConfigureInfo.TRTC_SDK_APP_ID;

            enterRoom(intent);
        }
    }

    private void initViews(Intent intent) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // If an earlier window is still attached because teardown has not run, it is removed first
        // so repeated start commands do not stack overlays. After exitRoom the view is already
        // detached, and removing it again would throw IllegalArgumentException, hence the mStop
        // check.
        if (null != displayView && !mStop) {
            windowManager.removeView(displayView);
        }
        displayView = inflater.inflate(R.layout.activity_trtc_main, null);

        view_wait = displayView.findViewById(R.id.view_wait);
        view_waitReference = new WeakReference<View>(view_wait);
        // The waiting overlay starts visible. The cancel button and the first remote user entering
        // hide it.
        view_wait.setVisibility(View.VISIBLE);

        other_face = (ImageView) displayView.findViewById(R.id.other_face);
        view_trtc_canel = displayView.findViewById(R.id.view_trtc_canel);
        view_trtc_canel.setOnClickListener(this);

        txt_patient_name = (TextView) displayView.findViewById(R.id.txt_patient_name);
        txt_calling = (TextView) displayView.findViewById(R.id.txt_calling);
        txt_calling_tips = (TextView) displayView.findViewById(R.id.txt_calling_tips);

        mVideoViewLayout = (TRTCVideoViewLayout)displayView.findViewById(R.id.ll_mainview);

        // The window is added before the extras are read, so it appears even for a null intent.
        windowManager.addView(displayView, layoutParams);

        if (null != intent) {
            mChatTitle = intent.getStringExtra(INTENT_PATIENT_NAME);
            String bgGround = intent.getStringExtra(INTENT_USER_FACEURL);
            if (!TextUtils.isEmpty(bgGround)) {
                // The face image is loaded only for a non-empty URL, with rounded corners of
                // radius 10.
                GlideEngine.loadCornerImage(other_face, bgGround, null, 10);
            }

            txt_patient_name.setText(mChatTitle);

            mScreenWidth = DisplayUtil.getScreenWidth(getApplicationContext());
            mScreenHeight = DisplayUtil.getDeviceHeight(getApplicationContext());

            // Registration happens only inside the intent branch. EventBus throws if the same
            // subscriber registers twice, and the empty catch absorbs that on a repeated start
            // command.
            try {
                EventBus.getDefault().register(this);
            }catch (Exception e){
            }
        }
    }

    @Subscribe
    public void onEventMainThread(NotifyEvent myEvent) {
        // Any NotifyEvent with this message ends the call through exitRoom. That reports
        // LIVE_STATE_END unless a cancel or no-response state was reported first.
        if ("MSG_TRTC_LIVE_STATE_CHANGE".equals(myEvent.getMsg())) {
            exitRoom();
        }
    }

    private void enterRoom(Intent intent) {
        int roomId;
        try {
            // Integer.valueOf throws NumberFormatException for a null, empty, non-numeric or
            // out-of-int-range id, such as "12a" or "3000000000". In that case a toast is shown
            // and the service stops before any SDK object is created.
            roomId = Integer.valueOf(mRoomID);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_roomid_invalid), Toast.LENGTH_SHORT).show();
            this.stopSelf();
            return;
        }

        String userId = mDocAccountId;
        // The account id becomes the TRTC user id, so an empty one stops the service the same way.
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_doctorid), Toast.LENGTH_SHORT).show();
            this.stopSelf();
            return;
        }

        // The role is set to anchor on the next line and not changed afterwards, so both role
        // checks below hold and local video and audio are always started.
        trtcParams = new TRTCCloudDef.TRTCParams(mSdkAppId, mDocAccountId, mUserSig, roomId, "", "");
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;

        // The layout is given the local user id and this service as its listener. onControlClick
        // and onTouch arrive through that listener.
        mVideoViewLayout.setUserId(trtcParams.userId);
        mVideoViewLayout.setListener(this);

        // The listener holds the service only weakly, so callbacks that arrive after the service
        // is gone do nothing.
        trtcListener = new TRTCCloudListenerImpl(this);
        trtcCloud = TRTCCloud.sharedInstance(this);
        trtcCloud.setListener(trtcListener);

        // This must run after trtcCloud is assigned, because setTRTCCloudParam uses the field
        // directly.
        setTRTCCloudParam();

        if (trtcParams.role == TRTCCloudDef.TRTCRoleAnchor) {
            startLocalVideo(true);
        }

        trtcCloud.setBeautyStyle(0, 5, 5, 5);
        if (trtcParams.role == TRTCCloudDef.TRTCRoleAnchor) {
            trtcCloud.startLocalAudio();
        }

        // Each helper maps its argument to one SDK setting. Together they set a filled local view
        // with no rotation, speakerphone output, gravity sensing off, volume callbacks off and
        // mirrored encoded video.
        setVideoFillMode(true);
        setVideoRotation(true);
        enableAudioHandFree(true);
        enableGSensor(false);
        enableAudioVolumeEvaluation(false);
        enableVideoEncMirror(true);
        setLocalViewMirrorMode(0);

        // Clearing the list keeps streams from an earlier room out of the mix layout of this call.
        mVideosInRoom.clear();
        // Joining is asynchronous. onEnterRoom starts the ringtone and the countdown only once the
        // SDK reports entry.
        trtcCloud.enterRoom(trtcParams, 0);

        // The timer is created here but started in onEnterRoom, with 30 s in total and a tick
        // every 1 s.
        mCallingCountDownTimer = new CallingCountDownTimer(this, txt_calling, txt_calling_tips,  30 * 1000, 1 * 1000);
        // Create a MediaPlayer instance with the source.
        try {
            // The ringtone is loaded from assets and prepared synchronously, but only started in
            // onEnterRoom. Any failure is swallowed, which leaves the call silent, and
            // mMediaPlayer may then be an unprepared player.
            mMediaPlayer = new MediaPlayer();
            AssetFileDescriptor descriptor = getAssets().openFd("trtc_calling.wav");
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // MediaPlayer allows the caller to close the descriptor as soon as setDataSource
            // returns.
            descriptor.close();
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(true);  // Set the media player to play in loop.
        } catch (Exception e) {
        }

        // Fresh flags for the new call: not cancelled, not stopped, full-screen window.
        mStarted = true;
        mCancel = false;
        mStop = false;
        mFullScreenFloatingVideo = true;
    }

    private void exitRoom() {
        // The cancel button, the timer, fatal SDK errors, a remote exit, the layout's stop
        // control, an EventBus notice and onDestroy can all call this. mStop limits the body to
        // one run per call.
        if (!mStop) {
            // mCancel is set by the cancel button and the ring timeout, which have already
            // reported LIVE_STATE_CANCEL / LIVE_STATE_NO_RESPONSE. Skipping LIVE_STATE_END here
            // leaves that as the last state for those paths; every other path reports
            // LIVE_STATE_END.
            if (!mCancel) {
                TRTCVideoUtil.changeTRTCLiveState(new ChangeLiveStateRequest(mDocAccountId, mRoomID,
                        ApplicationImpl.LIVE_STATE_END));
            }

            // Custom capture and rendering are stopped before leaving the room.
            if (null != mCustomCapture) {
                mCustomCapture.stop();
            }

            if (null != mCustomRender) {
                mCustomRender.stop();
            }

            if (null != trtcCloud) {
                // trtcCloud is null when enterRoom returned early on invalid input.
                trtcCloud.exitRoom();
            }

            // Stops the ringtone and cancels the timer, so onFinish cannot fire after teardown and
            // report no response.
            releaseMediaPlayer();

            // The window is detached here, and initViews relies on mStop to avoid detaching it a
            // second time.
            windowManager.removeView(displayView);

            // stopSelf leads to onDestroy, which calls exitRoom again. mStop is set right below,
            // so that later call finds it true and does nothing.
            this.stopSelf();

            mStop = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs teardown when the service is stopped by something other than exitRoom itself. If
        // exitRoom already ran, mStop makes this a no-op.
        exitRoom();
        // Guarded like the registration, so a service that never registered still finishes
        // onDestroy.
        try {
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
        }
    }

    private void setTRTCCloudParam() {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        // The main stream is encoded at 640x360 in portrait, at 15 fps and 600 kbps. The server
        // controls QoS, and the preference is clarity.
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        encParam.videoFps = 15;
        encParam.videoBitrate = 600;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        trtcCloud.setVideoEncoderParam(encParam);

        // 画质画面偏好
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR;
        trtcCloud.setNetworkQosParam(qosParam);

        TRTCCloudDef.TRTCVideoEncParam smallParam = new TRTCCloudDef.TRTCVideoEncParam();
        smallParam.videoResolution = 100;
        smallParam.videoFps = 15;
        smallParam.videoBitrate = 100;
        smallParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;

        // The small-stream parameters are built, but the small stream is disabled, so this client
        // sends only the main stream while asking for the small type from remote senders.
        trtcCloud.enableEncSmallVideoStream(false, smallParam);
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
    }

    private void startLocalVideo(boolean bStart) {
        // Reuses the view already bound to the local user id, or takes a free one from the layout.
        // The chosen view is tagged with the user id and made visible on both the start and the
        // stop branches.
        TXCloudVideoView localVideoView = mVideoViewLayout.getCloudVideoViewByUseId(trtcParams.userId);
        if (null == localVideoView) {
            localVideoView = mVideoViewLayout.getFreeCloudVideoView();
        }
        localVideoView.setUserId(trtcParams.userId);
        localVideoView.setVisibility(View.VISIBLE);

        if (bStart) {
            // The capture mode is passed to the SDK before either path starts, so the SDK knows
            // whether frames come from the camera or from mCustomCapture.
            trtcCloud.enableCustomVideoCapture(mEnableCustomVideoCapture);
            if (mEnableCustomVideoCapture) {
                if (null != mCustomCapture) {
                    mCustomCapture.start(mVideoFile);
                }
                // On the custom path, local frames go to mCustomRender, which draws them into a
                // new TextureView added to the local view.
                trtcCloud.setLocalVideoRenderListener(2, 3, mCustomRender);
                if (null != mCustomRender) {
                    TextureView textureView = new TextureView(this);
                    localVideoView.addVideoView(textureView);
                    mCustomRender.start(textureView);
                }
            } else {
                // true selects the front camera, and the SDK draws its preview straight into
                // localVideoView.
                trtcCloud.startLocalPreview(true, localVideoView);
            }
        } else {
            // The stop branch mirrors the start branch: custom capture and rendering, or the SDK
            // preview.
            if (mEnableCustomVideoCapture) {
                if (null != mCustomCapture) {
                    mCustomCapture.stop();
                }
                if (null != mCustomRender) {
                    mCustomRender.stop();
                }
            } else {
                trtcCloud.stopLocalPreview();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel button hides the waiting view and reports LIVE_STATE_CANCEL. It then sets
        // mCancel so that exitRoom does not follow with LIVE_STATE_END.
        if (R.id.view_trtc_canel == v.getId()) {
            view_wait.setVisibility(View.GONE);
            TRTCVideoUtil.changeTRTCLiveState(new ChangeLiveStateRequest(mDocAccountId, mRoomID,
                    ApplicationImpl.LIVE_STATE_CANCEL));
            mCancel = true;
            exitRoom();
        }
    }

    private void setVideoFillMode(boolean bFillMode) {
        // true fills the view and crops the frame edges, while false fits the whole frame inside
        // the view.
        if (bFillMode) {
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        } else {
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        }
    }

    @Override
    public void onControlClick(int viewId) {
        // The stop control ends the call and reports LIVE_STATE_END. The switch control flips the
        // camera, and the size control toggles the window mode. Other ids are ignored.
        if (R.id.view_stop_video == viewId) {
            exitRoom();
        }  else if (R.id.view_switching_camera == viewId) {
            trtcCloud.switchCamera();
        }  else if (R.id.iv_view_size_switching == viewId) {
            floatingViewPatternsChange();
        }
    }

    private void floatingViewPatternsChange() {
        // largeArea holds the mode before the toggle. If the window was full screen it shrinks,
        // otherwise it grows. The layout is told the new mode before the window is resized.
        boolean largeArea = mFullScreenFloatingVideo;
        mFullScreenFloatingVideo = !mFullScreenFloatingVideo;

        mVideoViewLayout.onFloatingViewPatternsChange(mFullScreenFloatingVideo);

        if (largeArea) {
            long nowTime = System.currentTimeMillis();
            // Example at a density of 3 on a 1080 px wide screen: the tile is 300x600 px, x = 1080
            // - 300 - 15 = 765, and y = 150.
            int picWidth = DisplayUtil.dipToPixels(getApplicationContext(), 100);
            int picHeight = DisplayUtil.dipToPixels(getApplicationContext(), 200);

            layoutParams.width = picWidth;
            layoutParams.height = picHeight;
            layoutParams.x = DisplayUtil.getScreenWidth(getApplicationContext()) - picWidth - DisplayUtil.dipToPixels(getApplicationContext(), 5);
            layoutParams.y = DisplayUtil.dipToPixels(getApplicationContext(), 50);

            layoutParams.alpha = 1f;

            windowManager.updateViewLayout(displayView,layoutParams);
        } else {

            // Back to full screen, anchored at the top-left corner.
            layoutParams.width = DisplayUtil.getScreenWidth(getApplicationContext());
            layoutParams.height = DisplayUtil.getDeviceHeight(getApplicationContext());
            layoutParams.x = 0;
            layoutParams.y = 0;

            windowManager.updateViewLayout(displayView,layoutParams);
        }
    }

    private void setVideoRotation(boolean bVertical) {
        if (bVertical) {
            // true keeps the local view upright, while false rotates it by 90 degrees.
            trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
        } else {
            trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
        }
    }

    private void enableAudioHandFree(boolean bEnable) {
        if (bEnable) {
            // true routes call audio to the loudspeaker, and false routes it to the earpiece.
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        } else {
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        }
    }

    private void enableVideoEncMirror(boolean bMirror) {
        trtcCloud.setVideoEncoderMirror(bMirror);
    }

    private void setLocalViewMirrorMode(int mode) {
        trtcCloud.setLocalViewMirror(mode);
    }

    private void enableGSensor(boolean bEnable) {
        if (bEnable) {
            trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT);
        } else {
            trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        }
    }

    private void enableAudioVolumeEvaluation(boolean bEnable) {
        if (bEnable) {
            // The argument is the report interval in ms, so 300 turns volume callbacks on and 0
            // turns them off.
            trtcCloud.enableAudioVolumeEvaluation(300);
        } else {
            trtcCloud.enableAudioVolumeEvaluation(0);
        }
    }

    //构造云端画面混合参数
    private void updateCloudMixtureParams() {
        //设置主播自己的画面

        int videoWidth   = 720;      //整个大画面的宽度
        int videoHeight  = 1280;      //整个大画面的高度
        int subWidth     = 180;       //小画面的宽度
        int subHeight    = 320;       //小画面的高度
        int marginX      = 5;      //小画面与右侧边框的距离
        int marginY      = 50;      //第一个小画面与底边的距离
        int videoBitrate = 200;    //整个大画面的码率

        // The resolution is fixed to 320x240, so the switch always takes that case. The canvas
        // becomes 240x320 with 54x96 tiles at 400 kbps, and marginX 5 and marginY 50 keep their
        // defaults.
        int videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240;
        switch (videoResolution) {
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_160:
                videoWidth   = 160;
                videoHeight  = 160;
                subWidth     = 27;
                subHeight    = 48;
                marginY      = 20;
                videoBitrate = 200;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240: //TRTC_VideoResolution_320_240
                videoWidth   = 240;
                videoHeight  = 320;
                subWidth     = 54;
                subHeight    = 96;
                videoBitrate = 400;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180: //TRTC_VideoResolution_320_180
                videoWidth   = 192;
                videoHeight  = 336;
                subWidth     = 54;
                subHeight    = 96;
                marginY      = 30;
                videoBitrate = 400;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480: //TRTC_VideoResolution_640_480
                videoWidth   = 480;
                videoHeight  = 640;
                subWidth     = 90;
                subHeight    = 160;
                videoBitrate = 800;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360: //TRTC_VideoResolution_640_360
                videoWidth   = 368;
                videoHeight  = 640;
                subWidth     = 90;
                subHeight    = 160;
                videoBitrate = 800;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540: //TRTC_VideoResolution_960_540
                videoWidth   = 544;
                videoHeight  = 960;
                subWidth     = 171;
                subHeight    = 304;
                videoBitrate = 1000;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720: //TRTC_VideoResolution_1280_720
                videoWidth   = 720;
                videoHeight  = 1280;
                subWidth     = 180;
                subHeight    = 320;
                videoBitrate = 1500;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_480: //TRTC_VideoResolution_480_480
                videoWidth   = 480;
                videoHeight  = 480;
                subWidth     = 72;
                subHeight    = 128;
                videoBitrate = 600;
                break;
        }

        // The canvas size and bitrate come from the switch. Video runs at 15 fps with a GOP of 1,
        // and audio is 48 kHz mono at 64.
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.appId          = -1;        //旁路直播 AppId
        config.bizId          = -1;        //旁路直播 BizId
        config.videoWidth     = videoWidth;
        config.videoHeight    = videoHeight;
        config.videoGOP       = 1;
        config.videoFramerate = 15;
        config.videoBitrate   = videoBitrate;
        config.audioSampleRate = 48000;
        config.audioBitrate    = 64;
        config.audioChannels   = 1;


        // 设置混流后主播的画面位置
        TRTCCloudDef.TRTCMixUser broadCaster = new TRTCCloudDef.TRTCMixUser();
        // The local stream fills the whole canvas at zOrder 0, so each remote tile, at zOrder 1
        // and up, is drawn on top of it.
        broadCaster.userId = trtcParams.userId;
        broadCaster.zOrder = 0;
        broadCaster.x = 0;
        broadCaster.y = 0;
        broadCaster.width = videoWidth;
        broadCaster.height = videoHeight;

        // 设置混流后各个小画面的位置
        config.mixUsers  = new ArrayList<>();
        // 先加入主播的画面
        config.mixUsers.add(broadCaster);
        int index = 0;
        for (VideoStream videoStream : mVideosInRoom) {
            TRTCCloudDef.TRTCMixUser audience = new TRTCCloudDef.TRTCMixUser();
            audience.userId = videoStream.userId;
            audience.streamType = videoStream.streamType;
            audience.zOrder = index + 1;
            // The first three streams stack upward along the right edge and the next three along
            // the left edge. From the seventh stream on, this loop sets no position or size. With
            // the 240x320 canvas, index 0 lands at x = 240 - 5 - 54 = 181 and y = 320 - 50 - 0 -
            // 96 = 174. Index 1 gets the same x and y = 78, and index 3 gets x = 5 and y = 174.
            if (index < 3) {
                audience.x = videoWidth - marginX - subWidth;
                audience.y = videoHeight - marginY - index * subHeight - subHeight;
                audience.width = subWidth;
                audience.height = subHeight;
            } else if (index < 6) {
                audience.x = marginX;
                audience.y = videoHeight - marginY - (index-3) * subHeight - subHeight;
                audience.width = subWidth;
                audience.height = subHeight;
            }
            config.mixUsers.add(audience);
            index ++;
        }

        // The whole config is sent again on every call: on room entry, on each stream change and
        // on a user exit.
        trtcCloud.setMixTranscodingConfig(config);
    }

    private void releaseMediaPlayer() {
        try {
            // stop() throws IllegalStateException on a player that never got prepared. The catch
            // still lets the timer cancellation below run, and nulling the field makes later calls
            // no-ops.
            if (null != mMediaPlayer) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
        }

        if (null != mCallingCountDownTimer) {
            // Cancelling here also stops the no-response timeout when a remote user enters,
            // because onUserEnter calls this method.
            mCallingCountDownTimer.cancel();
            mCallingCountDownTimer = null;
        }
    }

    /**
     * Static, with only a weak reference to the service, so the SDK singleton does not keep the
     * service alive. Every callback returns quietly once get() is null. mCustomRender keeps one
     * renderer per remote user id so that onUserExit can stop it.
     */
    static class TRTCCloudListenerImpl extends TRTCCloudListener implements TRTCCloudListener.TRTCVideoRenderListener {

        private WeakReference<TRTCFloatingVideoService> mContext;
        private HashMap<String, RenderVideoFrame> mCustomRender;

        public TRTCCloudListenerImpl(TRTCFloatingVideoService activity) {
            super();
            mContext = new WeakReference<TRTCFloatingVideoService>(activity);
            mCustomRender = new HashMap<>(10);
        }

        // TRTCCloudDelegate
        @Override
        public void onEnterRoom(long result) {
            TRTCFloatingVideoService activity = mContext.get();
            if (activity != null) {
                // Room entry is reported as LIVE_STATE_WAITING. Ringing and the countdown start
                // only now, so the time spent joining does not count against the 30 s.
                TRTCVideoUtil.changeTRTCLiveState(new ChangeLiveStateRequest(activity.mDocAccountId, activity.mRoomID,
                        ApplicationImpl.LIVE_STATE_WAITING));
                activity.mVideoViewLayout.onRoomEnter();

                activity.updateCloudMixtureParams();
                activity.enableAudioVolumeEvaluation(false);

                if (null != activity.mMediaPlayer) {
                    activity.mMediaPlayer.start();
                }
                if (null != activity.mCallingCountDownTimer) {
                    activity.mCallingCountDownTimer.start();
                }
            }
        }

        @Override
        public void onExitRoom(int reason) {
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            TRTCFloatingVideoService activity = mContext.get();
            if (activity != null) {
                // Each listed group of enter-room failure codes shows a toast naming the cause and
                // then ends the call through exitRoom. A code outside every group only gets the
                // generic toast at the bottom, and the call continues.
                if (errCode == -3306 || errCode == -3307 || errCode == -3308) {
                    Toast.makeText(activity,  "进房超时，请检查网络或稍后重试:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
                    activity.exitRoom();
                } else if (errCode == -3315 || errCode == -3316 || errCode == -3317 ||
                        errCode == -3318 || errCode == -3319 || errCode == -3320) {
                    Toast.makeText(activity, "进房参数错误:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
                    activity.exitRoom();
                } else if (errCode == -3331 ||
                        errCode == -100000 || errCode == -100001 || errCode == -100002 ||
                        errCode == -100003 || errCode == -100004 || errCode == -100005 ||
                        errCode == -100007 || errCode == -100008 || errCode == -100009 ||
                        errCode == -100010 || errCode == -100011 || errCode == -100012 ||
                        errCode == -100014 ||
                        errCode == -101000 || errCode == -101001 || errCode == -101002 ||
                        errCode == -102001 || errCode == -102002 || errCode == -102003 ||
                        errCode == -102004 || errCode == -102006 || errCode == -102007 ||
                        errCode == -102008 || errCode == -102009 || errCode == -102014 ||
                        errCode == -102023) {
                    Toast.makeText(activity, "进房失败，请稍后重试:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
                    activity.exitRoom();
                } else if (errCode == -102052 || errCode == -102056) {
                    Toast.makeText(activity, "进房失败，房间满了，请稍后重试:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
                    activity.exitRoom();
                } else if (errCode == -102030) {
                    Toast.makeText(activity, "进房失败，roomID超出有效范围:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
                    activity.exitRoom();
                } else if (errCode == -101003 || errCode == -102005) {
                    Toast.makeText(activity, "进房失败，请确认房间号正确:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
                    activity.exitRoom();
                } else if (errCode == -100013) {
                    Toast.makeText(activity, "进房失败，请确认腾讯云实时音视频账号状态是否欠费:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
                    activity.exitRoom();
                } else if (errCode == -100006 || errCode == -102010 || errCode == -102011) {
                    Toast.makeText(activity, "进房失败，无权限进入房间:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
                    activity.exitRoom();
                } else if (errCode <= -70001 && errCode >= -70500) {
                    Toast.makeText(activity, "进房失败，userSig错误:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
                    activity.exitRoom();
                } else {
                    Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            // Warnings are only logged and do not change the call.
            Log.d(TAG, "sdk callback onWarning");
        }

        @Override
        public void onUserEnter(String userId) {
            TRTCFloatingVideoService activity = mContext.get();
            if (activity != null) {
                // The first remote user stops the ringtone and the timer, hides the waiting view,
                // and reports LIVE_STATE_START.
                activity.releaseMediaPlayer();
                activity.view_wait.setVisibility(View.GONE);

                activity.mVideoViewLayout.onUserEnter();

                TRTCVideoUtil.changeTRTCLiveState(new ChangeLiveStateRequest(activity.mDocAccountId, activity.mRoomID,
                        ApplicationImpl.LIVE_STATE_START));

                // The suffix "0" keys a user's main-stream view and "2" keys the substream view.
                // onUserVideoAvailable, onUserSubStreamAvailable and onUserExit use the same keys.
                TXCloudVideoView renderView = activity.mVideoViewLayout.onMemberEnter(userId + "0");
                if (renderView != null) {
                    renderView.setVisibility(View.VISIBLE);
                    activity.trtcCloud.showDebugView(activity.iDebugLevel);
                    activity.trtcCloud.setDebugViewMargin(userId, new TRTCCloud.TRTCViewMargin(0f,0f, 0.1f, 0f));

                    if (activity.mEnableCustomVideoCapture) {
                        RenderVideoFrame customRender = new RenderVideoFrame(activity);
                        // The renderer is stored per user so that onUserExit can stop it and drop
                        // it from the map.
                        mCustomRender.put(userId, customRender);
                        activity.trtcCloud.setRemoteVideoRenderListener(userId, 1, 2, customRender);

                        TextureView textureView = new TextureView(activity);
                        renderView.addVideoView(textureView);

                        customRender.start(textureView);
                    }
                }

                activity.enableAudioVolumeEvaluation(false);

                activity.mVideoViewLayout.onDoMineView(activity.trtcParams.userId);
            }
        }

        @Override
        public void onUserExit(String userId, int reason) {
            TRTCFloatingVideoService activity = mContext.get();
            if (activity != null) {
                // Both remote views stop, both layout slots are freed, the mix is rebuilt, and any
                // custom renderer is stopped. The call then ends, so any remote user leaving ends
                // this side too.
                activity.trtcCloud.stopRemoteView(userId);
                activity.trtcCloud.stopRemoteSubStreamView(userId);
                activity.mVideoViewLayout.onMemberLeave(userId + "0");
                activity.mVideoViewLayout.onMemberLeave(userId + "2");

                activity.updateCloudMixtureParams();

                RenderVideoFrame customRender = mCustomRender.get(userId);
                if (customRender != null) {
                    customRender.stop();
                    mCustomRender.remove(userId);
                }

                activity.exitRoom();
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            TRTCFloatingVideoService activity = mContext.get();
            if (activity != null) {
                // This object only serves as a key. When the stream becomes unavailable,
                // ArrayList.remove finds the stored entry with the same user id and type through
                // VideoStream.equals and drops the first match, even though it is a different
                // instance.
                VideoStream videoStream = new VideoStream();
                videoStream.userId = userId;
                videoStream.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;

                if (available) {
                    TXCloudVideoView renderView = activity.mVideoViewLayout.onMemberEnter(userId + "0");
                    if (renderView != null) {
                        activity.trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                        if (activity.mEnableCustomVideoCapture) {
                            // With custom capture on, the SDK gets no view, and frames reach the
                            // renderer registered in onUserEnter.
                            activity.trtcCloud.startRemoteView(userId, null);
                        } else {
                            activity.trtcCloud.startRemoteView(userId, renderView);
                        }
                    }

                    activity.mVideosInRoom.add(videoStream);
                } else {
                    activity.trtcCloud.stopRemoteView(userId);
                    activity.mVideosInRoom.remove(videoStream);
                }

                // The mix is rebuilt after every add or remove so the tile layout matches
                // mVideosInRoom.
                activity.updateCloudMixtureParams();
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            TRTCFloatingVideoService activity = mContext.get();
            if (activity != null) {
                VideoStream videoStream = new VideoStream();
                videoStream.userId = userId;
                videoStream.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;

                if (available) {
                    // Substreams use the "2" slot and are added to the mix with the SUB stream
                    // type.
                    TXCloudVideoView renderView = activity.mVideoViewLayout.onMemberEnter(userId + "2");
                    if (renderView != null) {
                        activity.trtcCloud.setRemoteSubStreamViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                        activity.trtcCloud.startRemoteSubStreamView(userId, renderView);
                    }

                    activity.mVideosInRoom.add(videoStream);
                } else {
                    activity.trtcCloud.stopRemoteSubStreamView(userId);
                    activity.mVideosInRoom.remove(videoStream);
                }

                activity.updateCloudMixtureParams();
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            TRTCFloatingVideoService activity = mContext.get();
            if (activity != null) {
                if (available) {
                    // Audio becoming available only makes the user's main view visible. It starts
                    // no video.
                    TXCloudVideoView renderView = activity.mVideoViewLayout.onMemberEnter(userId + "0");
                    if (renderView != null) {
                        renderView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        }

        @Override
        public void onStartPublishCDNStream(int err, String errMsg) {
        }

        @Override
        public void onStopPublishCDNStream(int err, String errMsg) {
        }

        @Override
        public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        }

        @Override
        public void onStatistics(TRTCStatistics statics) {
        }

        @Override
        public void onConnectOtherRoom(String userID, int err, String errMsg) {
            TRTCFloatingVideoService activity = mContext.get();
        }

        @Override
        public void onDisConnectOtherRoom(int err, String errMsg) {
            TRTCFloatingVideoService activity = mContext.get();
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        }
    }

    /**
     * x and y hold the last raw touch point, so each move adds only the step since the previous
     * event. A down at 100 followed by moves to 130 and 150 adds 30, then 20. Each move moves the
     * window.
     */
    @Override
    public void onTouch(View v, MotionEvent event) {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                //获取按下时的坐标
                x =  (int)event.getRawX();
                // Events other than down and move are ignored, so the window stays where the last
                // move left it.
                y =  (int)event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                //获取移动时的坐标
                int xx = (int)event.getRawX();
                int yy = (int)event.getRawY();

                //计算移动的距离
                int disX = xx - x;
                int disY = yy - y;

                x = xx;
                y = yy;

                layoutParams.x = layoutParams.x + disX;
                layoutParams.y = layoutParams.y + disY;
                windowManager.updateViewLayout(displayView, layoutParams);
                break;
        }
    }

    /**
     * Pairs a remote user id with a stream type. Equality over both fields is what lets
     * mVideosInRoom.remove match a freshly built key.
     */
    private static class VideoStream {
        String userId;
        int streamType;

        @Override
        public boolean equals(Object obj) {
            // ArrayList.remove calls equals with stored list elements, so obj is a VideoStream
            // here. A null obj or a null userId compares unequal.
            if (obj == null || userId == null) {
                return false;
            }
            VideoStream other = (VideoStream)obj;
            return streamType == other.streamType && userId.equals(other.userId);
        }
    }
}
