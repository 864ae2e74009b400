package com.tencent.qcloud.ugckit.module.effect;

// Stand-in for UGCKit's VideoEditerSDK (com.tencent.qcloud.ugckit), the holder of the video being
// edited. Nothing in this build loads a video into the editor, so the duration it holds stays 0.

public class VideoEditerSDK {

    private static VideoEditerSDK sInstance;

    private long mVideoDuration;

    public static synchronized VideoEditerSDK getInstance() {
        if (sInstance == null) {
            sInstance = new VideoEditerSDK();
        }
        return sInstance;
    }

    public long getVideoDuration() {
        return mVideoDuration;
    }
}
