// Stand-in for the native meeting engine's audio device (the vendor's engine is a set of Android .so
// libraries that cannot run on the JVM). The stand-in has no microphone or speaker path of its
// own: echo detection plays nothing and therefore measures no delay.
package com.drabefen.nativeapi.interfaces;

import java.io.File;

public class AudioDevice {

    /** The detect files are 16 kHz, 16-bit mono PCM. */
    private static final int PCM_BYTES_PER_SECOND = 16000 * 2;

    private static AudioDevice instance;

    private AudioDeviceNotify detectNotify;
    private Runnable detectEnd;

    public static synchronized AudioDevice getInstance() {
        if (instance == null) {
            instance = new AudioDevice();
        }
        return instance;
    }

    private AudioDevice() {
    }

    /**
     * Plays the PCM file and listens for its echo. A missing file fails at once (state 0);
     * otherwise the end of the file is reported (state 2) after its playing time, with no delay
     * measured.
     */
    public synchronized void startDelayDetect(String pcmFilePath, AudioDeviceNotify notify) {
        stopDelayDetect();
        detectNotify = notify;
        File file = new File(pcmFilePath);
        if (!file.isFile()) {
            MeetingCoreMessage.getInstance().post(() -> notify.handleDelayDetectCallBack(0, 0));
            return;
        }
        long playMillis = file.length() * 1000 / PCM_BYTES_PER_SECOND;
        detectEnd = () -> {
            synchronized (AudioDevice.this) {
                detectEnd = null;
                detectNotify = null;
            }
            notify.handleDelayDetectCallBack(2, 0);
        };
        MeetingCoreMessage.getInstance().postDelayed(detectEnd, playMillis);
    }

    public synchronized void stopDelayDetect() {
        if (detectEnd != null) {
            MeetingCoreMessage.getInstance().remove(detectEnd);
            detectEnd = null;
        }
        detectNotify = null;
    }

    public void release() {
        stopDelayDetect();
    }
}
