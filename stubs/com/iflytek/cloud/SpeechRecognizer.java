package com.iflytek.cloud;

// Stand-in for iFlytek MSC's SpeechRecognizer (com.iflytek.cloud), a cloud dictation engine over
// the microphone that cannot run here. This plain stand-in hears nothing by itself: a session
// begins (onBeginOfSpeech) and, when it is stopped or the front silence limit ("vad_bos", in ms)
// passes, ends with onEndOfSpeech and the "no speech" error. speak (not an iFlytek call) plays
// the speaker: the session listening then hears that text and ends with it as its result, in the
// "result_type" asked for. createRecognizer needs SpeechUtility.createUtility first, as the engine
// does.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** No speech was heard in the session. */
    public static final int ERROR_NO_SPEECH = 10118;
    private static final int DEFAULT_VAD_BOS_MS = 5000;

    /** The recognizer whose session is listening now, if any. */
    private static SpeechRecognizer sListening;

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
        sListening = this;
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

    /**
     * Not an iFlytek call: someone says text at this volume (0-100) into the session listening
     * now, which ends with it as its one and last result. False when no session is listening.
     */
    public static boolean speak(final String text, final int volume) {
        final SpeechRecognizer recognizer = sListening;
        final RecognizerListener listener = recognizer == null ? null : recognizer.mListener;
        if (listener == null) {
            return false;
        }
        recognizer.cancel();
        final String json = "{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\""
                + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]}]}";
        final String result = "plain".equals(recognizer.mParams.get("result_type")) ? text : json;
        recognizer.mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVolumeChanged(volume, new byte[0]);
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(result), true);
            }
        });
        return true;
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
