package com.tencent.rtmp;

// Stand-in for LiteAV's TXLivePusher (com.tencent.rtmp), the camera + RTMP push engine, which
// cannot run here. The SDK only pushes with a valid LiteAV licence, and nothing in this build
// sets one, so startPusher answers -5 (licence check failed) as the SDK does without a licence.
// The camera preview has no camera behind it: the view stays a black frame.

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    /** startPusher's answer when the licence check fails. */
    public static final int ERR_LICENCE_CHECK_FAILED = -5;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    public int startPusher(String url) {
        return ERR_LICENCE_CHECK_FAILED;
    }

    public void stopPusher() {
    }

    public void switchCamera() {
    }
}
