/*
 * Opens the system app-details settings screen for this package from the given activity. If that
 * launch throws, it opens the general settings screen instead. Both launches use REQUEST_CODE, so
 * onActivityResult can recognise the return.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.drabefen.log.Logger;

/**
 * 打开本应用的权限设置页面（系统应用详情），返回时 requestCode 为 REQUEST_CODE
 */
public class PermissionsPageUtils {

    public static final int REQUEST_CODE = 1000;

    private final Activity activity;

    public PermissionsPageUtils(Activity activity) {
        this.activity = activity;
    }

    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with the app's own package name selects this app's details page.
        // The fragment part is left null.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            Logger.error("PermissionsPageUtils", e);
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), REQUEST_CODE);
        }
    }
}
