/*
 * Checks single runtime permissions and, in one requestPermissions call, asks for those meeting
 * permissions in ALL_PERMISSIONS that are not yet granted. The result comes back to the activity's
 * onRequestPermissionsResult with REQUEST_CODE_ALL.
 */
package com.drabefen.manager.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * requestAllPermissions 的请求码
     */
    public static final int REQUEST_CODE_ALL = 1;

    /**
     * 会议需要的运行时权限
     */
    private static final String[] ALL_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    private PermissionUtils() {
    }

    /**
     * [是否已有该权限]
     */
    public static boolean checkPermissions(Context context, String permission) {
        // Compares the permission's state for the given context against PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * [申请会议需要而尚未授予的权限] 结果在 onRequestPermissionsResult 中，请求码 1；全部已授予时不申请
     */
    public static void requestAllPermissions(Activity activity) {
        List<String> denied = new ArrayList<>();
        for (String permission : ALL_PERMISSIONS) {
            // Only missing permissions are collected, so granted ones are not asked for again.
            if (!checkPermissions(activity, permission)) {
                denied.add(permission);
            }
        }
        // When everything is already granted, no request is made and onRequestPermissionsResult is
        // not called.
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE_ALL);
        }
    }
}
