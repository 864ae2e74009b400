/*
 * Three of the checks pass a fixed permission set and their own request code to checkPermissions,
 * which asks only for the permissions still missing. The overlay check goes through the system
 * settings page with startActivityForResult, because that permission cannot be requested with
 * requestPermissions. Each request code is distinct, so the activity's result handlers can tell
 * which check is being answered and run that check again.
 */
package cn.elbefen.core.Utils.Net;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks. Each check returns true when everything is already granted; otherwise
 * it asks for the missing permissions (when it has an Activity) and returns false, so the caller
 * simply tries again after the user has answered.
 */
public class CheckPermissionUtil {

    /**
     * These codes go to requestPermissions or startActivityForResult. All are below 65536, so they
     * fit in the 16 bits that FragmentActivity allows for a request code.
     */
    public static final int REQUEST_CODE_ALBUM = 4096;
    public static final int REQUEST_CODE_CAMERA = 4097;
    /**
     * 悬浮窗权限,ChatRoomActivity 以此请求码处理结果
     */
    public static final int REQUEST_CODE_OVERLAY = 4098;
    public static final int REQUEST_CODE_RECORD = 4099;

    /**
     * 录制短视频/直播: 相机、麦克风、存储
     */
    public static boolean hasPermission(Context context) {
        // This takes a Context, so a non-Activity caller only gets the check and no permission
        // dialog.
        return checkPermissions(context, REQUEST_CODE_RECORD,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 相册: 读写存储
     */
    public static boolean checkAlbumPermission(Activity activity) {
        return checkPermissions(activity, REQUEST_CODE_ALBUM,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 视频通话: 相机、麦克风
     */
    public static boolean checkCameraPermission(Activity activity) {
        return checkPermissions(activity, REQUEST_CODE_CAMERA,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 悬浮窗: 未允许时打开系统设置页
     */
    public static boolean checkDrawOverlays(Activity activity) {
        // Before Android 6.0 the overlay permission is granted at install.
        // Settings.canDrawOverlays exists only from that version on, so the SDK test must
        // short-circuit first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            return true;
        }
        // This opens the overlay page for this package. The answer arrives in onActivityResult
        // with REQUEST_CODE_OVERLAY, where the caller checks again.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
        return false;
    }

    private static boolean checkPermissions(Context context, int requestCode, String... permissions) {
        // Only ungranted permissions are collected. For example, with CAMERA granted and
        // RECORD_AUDIO denied, the dialog asks for RECORD_AUDIO alone.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Without an Activity nothing can be shown. The method still returns false, so the caller
        // does not go ahead.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
        }
        return false;
    }
}
