/*
 * Keeps two sets of audio settings, a policy and the current values, where NULL_INT marks a field
 * as unset. merge copies only set fields, and every update re-applies the policy after the new
 * values, so a policy field overrides any later setting. The current play volume also drives the
 * conference mute flag.
 */
package com.drabefen.manager.model;

import android.content.Context;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.io.File;

/**
 * [会议音频参数] 策略参数中设了值(非 NULL_INT)的项固定不变，其余项取最近一次设置的值；
 * 播放音量为 0 时会议声音静音
 */
public class AudioModel {

    private static AudioModel instance;

    private final AudioParam policy = new AudioParam();
    private final AudioParam current = new AudioParam();
    private MeetingRoomConfState meetingRoomConfState;

    /**
     * Lazily created singleton; releaseObj drops it, so the next getInstance starts with both sets
     * unset.
     */
    public static synchronized AudioModel getInstance() {
        if (instance == null) {
            instance = new AudioModel();
        }
        return instance;
    }

    public static synchronized void releaseObj() {
        instance = null;
    }

    private AudioModel() {
        policy.setNullInt();
        current.setNullInt();
    }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public synchronized void setAudioParamPolicy(AudioParam audioParam) {
        merge(policy, audioParam);
        merge(current, policy);
    }

    public synchronized void setCurAudioParam(AudioParam audioParam) {
        merge(current, audioParam);
        // Example: with policy aec=1 and incoming aec=0, the first merge sets current aec to 0 and
        // this one puts it back to 1.
        merge(current, policy);
        if (current.playVolume != AudioParam.NULL_INT) {
            // Volume 0 mutes and any other set value unmutes; an unset volume leaves the mute
            // state as it is.
            ConfDataContainer.getInstance().setAudioMute(current.playVolume == 0);
        }
    }

    public synchronized AudioParam getCurAudioParam() {
        // A fresh copy holding only the five merged fields, so callers can change it without
        // touching the model.
        AudioParam copy = new AudioParam();
        copy.setNullInt();
        merge(copy, current);
        return copy;
    }

    /**
     * [回声检测] 播放 folder 下的 file 并检测回声延迟，结果回调给 notify
     */
    public void startDetectAudioEcho(Context context, String folder, String file, AudioDeviceNotify notify) {
        // Joins with the platform separator; for example, folder "/a" and file "b.wav" give
        // "/a/b.wav".
        AudioDevice.getInstance().startDelayDetect(folder + File.separator + file, notify);
    }

    private static void merge(AudioParam to, AudioParam from) {
        if (from == null) {
            return;
        }
        if (from.aec != AudioParam.NULL_INT) {
            to.aec = from.aec;
        }
        if (from.agc != AudioParam.NULL_INT) {
            to.agc = from.agc;
        }
        if (from.ns != AudioParam.NULL_INT) {
            to.ns = from.ns;
        }
        if (from.playVolume != AudioParam.NULL_INT) {
            to.playVolume = from.playVolume;
        }
        if (from.recordVolume != AudioParam.NULL_INT) {
            to.recordVolume = from.recordVolume;
        }
    }
}
