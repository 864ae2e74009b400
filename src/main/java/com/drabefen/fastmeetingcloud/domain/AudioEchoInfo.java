/*
 * A payload for reporting an echo-delay result. The constructor fills in the app key, the version
 * and the device model. The caller sets the sign, the echo delay and the timestamp, which
 * otherwise stay null or 0.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.os.Build;

import com.drabefen.fastmeetingcloud.util.NetParamsUtils;

/**
 * 回声检测结果的上传内容，appkey 与 version 取自 network.xml 与应用版本
 */
public class AudioEchoInfo {
    private String appkey;
    private String version;
    private String deviceModel;
    private String sign;
    private String echoDelay;
    private long timestamp;

    public AudioEchoInfo() {
        appkey = NetParamsUtils.get().getAppkey();
        version = NetParamsUtils.get().getVersion();
        // Build.MODEL is the device model string reported by the platform.
        deviceModel = Build.MODEL;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getVersion() {
        return version;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEchoDelay() {
        return echoDelay;
    }

    public void setEchoDelay(String echoDelay) {
        this.echoDelay = echoDelay;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
