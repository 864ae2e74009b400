/*
 * Stores the video-receive rule in preferences via XmlUtil and decides from that rule, plus the
 * active network, whether video should be received now. Callers change the rule with
 * setReceiveType. They then call notifyReceiveVideoTypeChanged, whose event 108 makes listeners
 * query isReceiveVideoEnable again.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收视频的规则：0 不接收，1 仅 Wi-Fi 下接收，2 始终接收。
 * 规则或网络变化后发出事件 108，由各视频/共享界面重新判断是否接收。
 */
public class ReceiveDataRules {

    private static final String TAG = "ReceiveDataRules";

    public static final int RECEIVE_NONE = 0;
    public static final int RECEIVE_WIFI = 1;
    public static final int RECEIVE_ALWAYS = 2;

    public static int getReceiveType() {
        Context context = BaseApplication.getContext();
        // Without an application context the stored value cannot be read, so the XmlUtil default
        // is returned instead.
        return context == null ? XmlUtil.DEFAULT_RECEIVE_VIDEO : XmlUtil.getReceiveVideo(context);
    }

    public static void setReceiveType(int receiveType) {
        Context context = BaseApplication.getContext();
        // With no context the new rule is silently not saved.
        if (context != null) {
            XmlUtil.saveReceiveVideo(context, receiveType);
        }
    }

    /**
     * 按当前规则与网络，是否接收视频
     */
    public static boolean isReceiveVideoEnable() {
        switch (getReceiveType()) {
            case RECEIVE_ALWAYS:
                return true;
            case RECEIVE_WIFI:
                return isWifiConnected();
            // RECEIVE_NONE and any unknown stored value both land here and disable video.
            default:
                return false;
        }
    }

    /**
     * 通知接收视频的方式已改变
     *
     * @param isReceiveVideo 改变后是否接收视频
     */
    public static void notifyReceiveVideoTypeChanged(boolean isReceiveVideo) {
        Logger.info(TAG, "receive video changed: " + isReceiveVideo);
        // The boolean is only logged; subscribers must call isReceiveVideoEnable themselves to
        // learn the new state.
        EventBus.getDefault().post(new BaseDto(108));
    }

    private static boolean isWifiConnected() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only for an active, connected network of Wi-Fi type; a missing context, service or
        // active network counts as not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
