/*
 * Lazily created singleton that holds one VideoParam under its own lock.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

/**
 * [本地摄像头采集参数] 会中被远程设置的视频参数保存在这里，打开摄像头时按它采集
 */
public class CameraDeviceController {

    private static CameraDeviceController instance;

    private MeetingRoomConfState meetingRoomConfState;
    private VideoParam videoParam;

    public static synchronized CameraDeviceController getInstance() {
        if (instance == null) {
            instance = new CameraDeviceController();
        }
        return instance;
    }

    private CameraDeviceController() {
    }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public synchronized void setVideoParam(VideoParam videoParam) {
        // The caller's object is stored as is, not copied, so later changes to it show through
        // getVideoParam; the value is null until first set.
        this.videoParam = videoParam;
    }

    public synchronized VideoParam getVideoParam() {
        return videoParam;
    }
}
