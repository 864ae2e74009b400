package com.tencent.qcloud.ugckit.module.record;

// Stand-in for UGCKit's VideoRecordSDK (com.tencent.qcloud.ugckit), the shared camera recorder.
// There is no camera recorder here; the stand-in keeps the listener the app registers.

import com.tencent.ugc.TXRecordCommon;

public class VideoRecordSDK {

    private static VideoRecordSDK sInstance;

    private OnVideoRecordListener mListener;

    public static synchronized VideoRecordSDK getInstance() {
        if (sInstance == null) {
            sInstance = new VideoRecordSDK();
        }
        return sInstance;
    }

    public void setVideoRecordListener(OnVideoRecordListener listener) {
        mListener = listener;
    }

    public interface OnVideoRecordListener {
        void onRecordProgress(long milliSecond);

        void onRecordEvent();

        void onRecordComplete(TXRecordCommon.TXRecordResult result);
    }
}
