package cn.elbefen.declare.data;

/**
 * App-wide configuration: third-party app ids, the meeting server, request codes.
 * The ids and the meeting server are placeholders for this build.
 */
public class BaseConfigureInfo {
    // 微信分享 AppID
    public static String SHARE_W_SDK_APP_ID = "wx0000000000000000";
    // 实时音视频 SDKAppID
    public static int TRTC_SDK_APP_ID = 1400000000;

    // 会议服务
    public static String HST_URL = "http://meeting.example";
    public static String HST_Authorization = "";
    public static String HST_HOST = "meeting.example";
    public static String HST_PORT = "1089";

    // 选择视频 / 封面 的请求码
    public static final int CHOSE_VIDEO_FILE = 0x2001;
    public static final int CHOSE_VIDEO_COVER = 0x2002;
}
