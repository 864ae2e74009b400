package com.iflytek.cloud;

// Stand-in for iFlytek MSC's SpeechRecognizer (com.iflytek.cloud), a cloud dictation engine over
// the microphone that cannot run here. This plain stand-in hears no speech: a session begins
// (onBeginOfSpeech) and, when it is stopped or the front silence limit ("vad_bos", in ms) passes,
// ends with onEndOfSpeech and the "no speech" error. createRecognizer needs
// SpeechUtility.createUtility first, as the engine does.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** No speech was heard in the session. */
    public static final int ERROR_NO_SPEECH = 10118;
    private static final int DEFAULT_VAD_BOS_MS = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private RecognizerListener mListener;

    private final Runnable mSilenceTimeout = new Runnable() {
        @Override
        public void run() {
            endWithoutSpeech();
        }
    };

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        cancel();
        mListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == listener) {
                    listener.onBeginOfSpeech();
                }
            }
        });
        int vadBos = DEFAULT_VAD_BOS_MS;
        try {
            vadBos = Integer.parseInt(mParams.get("vad_bos"));
        } catch (Exception e) {
            // default limit
        }
        mHandler.postDelayed(mSilenceTimeout, vadBos);
        return 0;
    }

    public void stopListening() {
        if (mListener != null) {
            mHandler.removeCallbacks(mSilenceTimeout);
            mHandler.post(mSilenceTimeout);
        }
    }

    public void cancel() {
        mHandler.removeCallbacks(mSilenceTimeout);
        mListener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private void endWithoutSpeech() {
        RecognizerListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onEndOfSpeech();
            listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
        }
    }
}
