package cn.elbefen.third.iflytek;

/**
 * Settings of the iFlytek dictation used by SpeechService.
 */
public class SpeechConstant {

    /** The application id issued by iFlytek for this app (passed as "appid=" to the SDK). */
    public static final String APP_ID = "";

    /**
     * Result format asked of the recognizer: "json" results are read with JsonParser and joined
     * by their sn.
     */
    public static final String RESULT_TAPE = "json";
}
