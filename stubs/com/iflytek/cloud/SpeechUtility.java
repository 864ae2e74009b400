package com.iflytek.cloud;

// Stand-in for iFlytek MSC's SpeechUtility (com.iflytek.cloud): the engine set-up that must come
// before a recognizer is created. It keeps the "appid=..." parameter string it was given.

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sUtility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility(params);
        }
        return sUtility;
    }

    static synchronized SpeechUtility getUtility() {
        return sUtility;
    }
}
