/*
 * Captures the device id, platform name, brand, model, OS release and app version when
 * constructed. equals and hashCode use the same six fields with null-safe comparison, so two
 * snapshots from an unchanged device and app are equal and hash alike. Serializable lets a
 * snapshot be written out and read back for that comparison.
 */
package com.drabefen.manager.model.configCenter;

import android.os.Build;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.DeviceUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * [设备信息] 创建时读取本机信息；与上次上报的(保存在文件中)不同时才重新上报
 */
public class DeviceInfo implements Serializable {
    /**
     * Kept fixed so a snapshot serialized earlier still deserializes while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String platform;
    private String brand;
    private String model;
    private String osVersion;
    private String appVersion;

    /**
     * Every value is read here, so a later change such as an app update shows up only in a newly
     * created instance.
     */
    public DeviceInfo() {
        deviceId = DeviceUtils.getDeviceId(BaseApplication.getContext());
        platform = DevicePlatform.getPlatformName();
        brand = Build.BRAND;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        appVersion = AppUtils.getAppVersionName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo that = (DeviceInfo) o;
        return Objects.equals(deviceId, that.deviceId) && Objects.equals(platform, that.platform)
                && Objects.equals(brand, that.brand) && Objects.equals(model, that.model)
                && Objects.equals(osVersion, that.osVersion) && Objects.equals(appVersion, that.appVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId, platform, brand, model, osVersion, appVersion);
    }

    @Override
    public String toString() {
        return "DeviceInfo{deviceId=" + deviceId + ", platform=" + platform + ", brand=" + brand + ", model=" + model
                + ", osVersion=" + osVersion + ", appVersion=" + appVersion + "}";
    }
}
