package com.tencent.trtc;

// Stand-in for TRTC's TRTCCloud (com.tencent.trtc), a native real-time audio/video engine on
// Tencent's cloud that cannot run here. This plain stand-in keeps rooms in this process: enterRoom
// checks its parameters (app id, user id, user sig, room id) and answers onEnterRoom, or onError
// with a code from the room-entry error ranges; exitRoom answers onExitRoom. The other side of a
// call is played through remoteUserEnter / remoteUserExit (not TRTC calls): a remote user in the
// local user's room is told to the listener with onUserEnter and the video/audio-available
// callbacks, and its leaving with onUserExit. Camera, microphone, encoder and render settings are
// kept; no media flows and the views stay black frames. Callbacks arrive on the main thread.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {

    /** Room entry refused: bad app id / user id (parameter errors). */
    public static final int ERR_INVALID_SDK_APPID = -3317;
    public static final int ERR_INVALID_USER_ID = -3319;
    /** Room entry refused: room id outside the valid range. */
    public static final int ERR_INVALID_ROOM_ID = -102030;
    /** Room entry refused: no user sig. */
    public static final int ERR_INVALID_USER_SIG = -70001;

    private static TRTCCloud sInstance;
    /** Remote users present in each room, in order of arrival. */
    private static final Map<Integer, Set<String>> sRemoteUsers = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mParams;
    private boolean mInRoom;
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private TXCloudVideoView mLocalView;
    private boolean mFrontCamera = true;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(final TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        final int error;
        if (params.sdkAppId <= 0) {
            error = ERR_INVALID_SDK_APPID;
        } else if (TextUtils.isEmpty(params.userId)) {
            error = ERR_INVALID_USER_ID;
        } else if (TextUtils.isEmpty(params.userSig)) {
            error = ERR_INVALID_USER_SIG;
        } else if (params.roomId <= 0) {
            error = ERR_INVALID_ROOM_ID;
        } else {
            error = 0;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (error != 0) {
                    mListener.onError(error, "enter room failed", null);
                    return;
                }
                mParams = params;
                mInRoom = true;
                mListener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
                for (String userId : remoteUsers(params.roomId)) {
                    announceEnter(userId);
                }
            }
        });
    }

    public void exitRoom() {
        final boolean wasInRoom = mInRoom;
        mInRoom = false;
        mRemoteViews.clear();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wasInRoom && mListener != null) {
                    mListener.onExitRoom(0);
                }
            }
        });
    }

    /** Not a TRTC call: the user userId (the other side of the call) joins room roomId. */
    public static void remoteUserEnter(final int roomId, final String userId) {
        synchronized (sRemoteUsers) {
            Set<String> users = sRemoteUsers.get(roomId);
            if (users == null) {
                users = new LinkedHashSet<>();
                sRemoteUsers.put(roomId, users);
            }
            if (!users.add(userId)) {
                return;
            }
        }
        final TRTCCloud cloud = sInstance;
        if (cloud != null) {
            cloud.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cloud.inRoom(roomId)) {
                        cloud.announceEnter(userId);
                    }
                }
            });
        }
    }

    /** Not a TRTC call: the user userId leaves room roomId. */
    public static void remoteUserExit(final int roomId, final String userId) {
        synchronized (sRemoteUsers) {
            Set<String> users = sRemoteUsers.get(roomId);
            if (users == null || !users.remove(userId)) {
                return;
            }
        }
        final TRTCCloud cloud = sInstance;
        if (cloud != null) {
            cloud.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cloud.inRoom(roomId) && cloud.mListener != null) {
                        cloud.mListener.onUserVideoAvailable(userId, false);
                        cloud.mListener.onUserExit(userId, 0);
                    }
                }
            });
        }
    }

    private static List<String> remoteUsers(int roomId) {
        synchronized (sRemoteUsers) {
            Set<String> users = sRemoteUsers.get(roomId);
            return users == null ? new ArrayList<String>() : new ArrayList<>(users);
        }
    }

    private boolean inRoom(int roomId) {
        return mInRoom && mParams != null && mParams.roomId == roomId;
    }

    private void announceEnter(String userId) {
        if (mListener == null || !mInRoom) {
            return;
        }
        mListener.onUserEnter(userId);
        mListener.onUserVideoAvailable(userId, true);
        mListener.onUserAudioAvailable(userId, true);
    }

    public void startLocalAudio() {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mFrontCamera = frontCamera;
        mLocalView = view;
    }

    public void stopLocalPreview() {
        mLocalView = null;
    }

    public void enableCustomVideoCapture(boolean enable) {
    }

    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        return 0;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void setBeautyStyle(int style, int beauty, int white, int ruddiness) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallParam) {
        return 0;
    }

    public int setPriorRemoteVideoStreamType(int streamType) {
        return 0;
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setLocalViewMirror(int mirrorType) {
    }

    public void setAudioRoute(int route) {
    }

    public void setGSensorMode(int mode) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
    }

    public void showDebugView(int showType) {
    }

    public void setDebugViewMargin(String userId, TRTCViewMargin margin) {
    }

    public int setRemoteVideoRenderListener(String userId, int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        return 0;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        if (view != null) {
            view.setUserId(userId);
            mRemoteViews.put(userId, view);
        }
    }

    public void stopRemoteView(String userId) {
        mRemoteViews.remove(userId);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        if (view != null) {
            view.setUserId(userId);
        }
    }

    public void stopRemoteSubStreamView(String userId) {
    }

    public void setRemoteSubStreamViewFillMode(String userId, int mode) {
    }

    public static class TRTCViewMargin {
        public float leftMargin;
        public float rightMargin;
        public float topMargin;
        public float bottomMargin;

        public TRTCViewMargin(float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
        }
    }
}
