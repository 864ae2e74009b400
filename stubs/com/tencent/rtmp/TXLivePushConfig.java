package com.tencent.rtmp;

// Stand-in for LiteAV's TXLivePushConfig (com.tencent.rtmp): push settings; the app sets only the
// home-button orientation (0 right / landscape, 1 down / portrait).

public class TXLivePushConfig {

    int mHomeOrientation = 1;

    public void setHomeOrientation(int homeOrientation) {
        mHomeOrientation = homeOrientation;
    }
}
