/*
 * Runs an acoustic echo-delay test and holds a process-wide mute toggle for the conference audio.
 * The constructor turns on echo cancellation through the shared AudioModel. detectEcho saves the
 * music-stream volume, lowers it to a test level and has AudioModel play a detection file.
 * AudioModel then reports progress through the inner AudioEchoCallBack: a measured delay is
 * uploaded, and when playback ends the saved volume is restored. The static mute flag is separate
 * from all of this and affects every instance.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.util.MD5Utils;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.io.File;

/**
 * 声音控制
 *
 * @Package com.drabefen.fastmeetingcloud.presenter
 */
public class AudioController {
    /**
     * Looked up inside the cache folder built in startDetect.
     */
    private static final String detectFileName = "54.pcm";
    private static final String TAG = "AudioEcho";
    //检测文件的音量
    private static final double detectVolume = 0.3;
    Context context = null;
    //监测文件回调
    AudioEchoCallBack audioEchoCallBack = null;
    //系统音量
    int volume = 0;
    AudioModel audioModel = null;
    /**
     * Static, so every AudioController and every caller of changeMuteState shares one mute state.
     */
    private static boolean isMute = false;

    public static boolean isMute() {
        return isMute;
    }

    public static void setIsMute(boolean isMute) {
        AudioController.isMute = isMute;
    }

    /**
     * Flips the shared flag, then pushes a fresh AudioParam with echo cancellation on and play
     * volume 0 when muted or 50 when unmuted.
     */
    public static void changeMuteState()
    {
        isMute = !isMute;
        AudioParam  audioParam = new AudioParam();
        if(isMute)
        {
            audioParam.aec = 1;
            audioParam.playVolume = 0;
            AudioModel.getInstance().setCurAudioParam(audioParam);
        }
        else
        {
            audioParam.aec = 1;
            audioParam.playVolume = 50;
            AudioModel.getInstance().setCurAudioParam(audioParam);
        }
    }

    /**
     * Calls setNullInt before setting aec, so only the echo-cancellation value is filled in the
     * policy passed to AudioModel.
     */
    public AudioController(Context context) {
        audioModel = AudioModel.getInstance();
        this.context = context;
        AudioParam audioParam = new AudioParam();
        //缺省值为Null,传入前需要对该值赋初值
        audioParam.setNullInt();
        //开启回声消除
        audioParam.aec = 1;

        audioModel.setAudioParamPolicy(audioParam);
    }

    /**
     * 进行回声检测
     */
    public void detectEcho() {
        // With no Context the call does nothing, because both AudioManager and the detection need
        // it.
        if(context != null) {
            try {
                AudioManager audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                boolean isWireHeadset = audioManager.isWiredHeadsetOn();
                // The flag is true only when the adapter is missing, disabled or has no connected
                // headset profile, so detection below runs only when neither a wired nor a
                // Bluetooth headset is active.
                boolean isBtConnected = false;
                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                if (btAdapter != null && btAdapter.isEnabled() && (btAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED)) {
                    isBtConnected = false;
                } else {
                    isBtConnected = true;
                }
                //只有不是耳机或者蓝牙耳机时才进行回声音量设定，外设，无需设定音量
                if (!isWireHeadset && isBtConnected) {
                    //记录系统原来的音量值
                    volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                    // This local hides the field, so the field keeps the original level for the
                    // later restore; for example a maximum of 15 gives (int)(15 * 0.3) = 4.
                    int volume = (int) (maxVolume * detectVolume);
                    //将系统音量调整到一个合适的值 来进行检测
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    // Detection starts only after the volume has been lowered, so the test file
                    // plays at the reduced level.
                    startDetect();
                }
            } catch (Exception e) {
                // Failures are only logged and not rethrown.
                Logger.info(TAG, e.getMessage());
            }
        }
    }

    /**
     * 开始播放文件进行回声的检测
     */
    private void startDetect() {
        // The callback is created once and reused, so its canDestroyObj flag carries over between
        // detections.
        if (audioEchoCallBack == null) {
            audioEchoCallBack = new AudioEchoCallBack();
        }
        // The folder is under the external storage root, so reading the detection file depends on
        // that storage being available.
        String detectFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fsmeeting" + File.separator + "cache";
        audioModel.startDetectAudioEcho(context, detectFolderPath, detectFileName, audioEchoCallBack);
    }

    /**
     * 上传回声检测的结果
     *
     * @param delay
     */
    private void uploadAudioEcho(int delay) {
        AudioEchoInfo audioEchoInfo = new AudioEchoInfo();
        long timestamp = System.currentTimeMillis();
        // One timestamp is used both in the signed string and in the stored field, so they match;
        // the digest is uppercased before it is stored as the sign.
        String str = audioEchoInfo.getAppkey() + audioEchoInfo.getAppkey() + audioEchoInfo.getVersion() + timestamp;
        String md5 = MD5Utils.caclMd5(str);
        md5 = md5.toUpperCase();
        audioEchoInfo.setSign(md5);
        // The delay in milliseconds is sent as its decimal text.
        audioEchoInfo.setEchoDelay(delay + "");
        audioEchoInfo.setTimestamp(timestamp);
        AnalysisRequest analysisRequest = new AnalysisRequest();
        analysisRequest.uploadAudioEcho(audioEchoInfo);
    }

    /**
     * 音频回声检测监听
     */
    class AudioEchoCallBack implements AudioDeviceNotify {

        /**
         * Makes AudioDevice be released only on the second terminal callback, not the first.
         */
        boolean canDestroyObj;

        AudioEchoCallBack() {
            canDestroyObj = false;
        }

        @Override
        public void handleDelayDetectCallBack(int state, int delay) {
            // State 0 means failure, 1 a measured delay and 2 the end of file playback; each of
            // the three counts toward destroyObj, and any other state is ignored.
            switch (state) {
                case 0:
                    Logger.info(TAG, "detect failed");
                    destroyObj();
                    break;
                case 1:
                    uploadAudioEcho(delay);
                    Logger.info(TAG, "delay " + delay + "ms");
                    destroyObj();
                    break;
                case 2:
                    Logger.info(TAG, "detect file end");
                    //检测文件播放完成，需要将系统音量调整到之前的音量值
                    AudioManager audioManager = (AudioManager) context
                            .getSystemService(Context.AUDIO_SERVICE);
                    // Restores the volume saved in detectEcho; if detection never changed it, the
                    // field is still 0 and the stream is set to 0.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    //还原状态
                    ConfDataContainer.getInstance().setAudioMute(false);
                    destroyObj();
                    break;
                default:
                    break;
            }
        }

        /**
         * 销毁回调类
         */
        private void destroyObj() {
            // The first call only arms the flag and the second releases AudioDevice: for example a
            // result (state 1) followed by playback end (state 2) releases on state 2.
            if (canDestroyObj) {
                AudioDevice.getInstance().release();
            } else {
                canDestroyObj = true;
            }
        }
    }
}
