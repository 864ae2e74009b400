/*
 * Declares a room's parameter types and constants as public-field holders; TRTCParams alone has a
 * constructor, and its role starts as TRTCRoleAnchor.
 */
package com.tencent.trtc;

// Stand-in for TRTC's TRTCCloudDef (com.tencent.trtc): the parameter types and constants of a
// real-time audio/video room that the app names. The constant values are this stand-in's own.

import java.util.ArrayList;

public class TRTCCloudDef {

    public static final int TRTCRoleAnchor = 20;

    public static final int TRTC_VIDEO_RESOLUTION_160_160 = 1;
    public static final int TRTC_VIDEO_RESOLUTION_320_180 = 2;
    public static final int TRTC_VIDEO_RESOLUTION_320_240 = 3;
    public static final int TRTC_VIDEO_RESOLUTION_480_480 = 4;
    public static final int TRTC_VIDEO_RESOLUTION_640_360 = 5;
    public static final int TRTC_VIDEO_RESOLUTION_640_480 = 6;
    public static final int TRTC_VIDEO_RESOLUTION_960_540 = 7;
    public static final int TRTC_VIDEO_RESOLUTION_1280_720 = 8;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;

    public static final int VIDEO_QOS_CONTROL_SERVER = 1;
    public static final int TRTC_VIDEO_QOS_PREFERENCE_CLEAR = 2;

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SMALL = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;
    public static final int TRTC_VIDEO_ROTATION_0 = 0;
    public static final int TRTC_VIDEO_ROTATION_90 = 1;

    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    public static final int TRTC_GSENSOR_MODE_DISABLE = 0;
    public static final int TRTC_GSENSOR_MODE_UIFIXLAYOUT = 2;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;
        public int role = TRTCRoleAnchor;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
    }

    public static class TRTCNetworkQosParam {
        public int preference;
        public int controlMode;
    }

    public static class TRTCMixUser {
        public String userId;
        public int streamType;
        public int zOrder;
        public int x;
        public int y;
        public int width;
        public int height;
    }

    public static class TRTCTranscodingConfig {
        public int appId;
        public int bizId;
        public int videoWidth;
        public int videoHeight;
        public int videoGOP;
        public int videoFramerate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        public ArrayList<TRTCMixUser> mixUsers;
    }

    /**
     * This frame has no fields, unlike TRTC's frame, which carries a video frame's pixel data,
     * size, format and timestamp.
     */
    public static class TRTCVideoFrame {
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }
}
