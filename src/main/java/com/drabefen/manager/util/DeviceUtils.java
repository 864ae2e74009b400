/*
 * Returns a device id: ANDROID_ID when the system provides one, otherwise a random id kept in
 * private preferences.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    private static final String FILE_NAME = "device";
    private static final String KEY_DEVICE_ID = "device_id";

    private DeviceUtils() {
    }

    /**
     * [设备标识] ANDROID_ID；取不到时生成一个并保存，以后一直用它
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences share = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String deviceId = share.getString(KEY_DEVICE_ID, null);
        // The id is generated only once; later calls read the stored value. A UUID without dashes
        // is 32 hex characters, and apply writes it asynchronously.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            share.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
