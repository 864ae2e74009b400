package com.tencent.rtmp;

// Stand-in for LiteAV's TXLiveBase (com.tencent.rtmp): SDK-wide settings. The app only sets the
// VOD app id, which the stand-in keeps.

public class TXLiveBase {

    private static String sAppId;

    public static void setAppID(String appId) {
        sAppId = appId;
    }
}
