/*
 * downVideo checks the URL and the storage permission. When the permission is missing and an
 * Activity can ask for it, the URL waits in the static mPendingUrl. startDown streams the file on
 * a new thread through HttpURLConnection into DCIM/video, deletes it on any failure, and registers
 * it with MediaScannerConnection. Toasts are posted to the main looper, so both the caller thread
 * and the download thread can show them. mPendingUrl holds a single URL, so a second call made
 * before the permission answer replaces the first.
 */
package cn.elbefen.core.Utils.Net;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.drakeet.support.toast.ToastCompat;

/**
 * Saves a short video into the phone's album (DCIM/video) and lets the media database know about
 * it. Without the storage permission the download waits: the permission is asked with request
 * code 1233 and the activity's result handler calls updateFileFromDatabase, which starts it.
 */
public class VideoDownUtils {
    private static final String TAG = "VideoDownUtils";
    /**
     * The activity's onRequestPermissionsResult must recognise this code and then call
     * updateFileFromDatabase.
     */
    public static final int REQUEST_CODE_STORAGE = 1233;

    /**
     * 等待存储权限的下载地址
     */
    private static String mPendingUrl;

    public static void downVideo(Context context, String url) {
        // A null or empty URL only shows a toast. Nothing is stored or requested.
        if (TextUtils.isEmpty(url)) {
            showToast(context, "视频地址为空");
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Only an Activity can show the permission dialog, so only then is the URL kept for
            // later. Any other context drops the download after the toast.
            if (context instanceof Activity) {
                mPendingUrl = url;
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
            } else {
                showToast(context, "没有存储权限,无法保存视频");
            }
            return;
        }
        // The application context is handed to the thread, so the running download keeps no
        // reference to the activity.
        startDown(context.getApplicationContext(), url);
    }

    /**
     * Called after the storage permission answer: starts the waiting download if the permission
     * was granted, and scans the video folder into the media database.
     */
    public static void updateFileFromDatabase(Context context) {
        // On denial the waiting URL is dropped, so a later grant does not start an old download.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPendingUrl = null;
            return;
        }
        // listFiles returns null when the folder is missing or unreadable, hence the null check.
        File[] files = getVideoDir().listFiles();
        if (files != null && files.length > 0) {
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getAbsolutePath();
            }
            // Every file already in the folder is rescanned. The null MIME types let the scanner
            // infer each type from its extension.
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
        }
        if (!TextUtils.isEmpty(mPendingUrl)) {
            // The URL is copied and cleared before the download starts, so a repeated call cannot
            // start it twice.
            String url = mPendingUrl;
            mPendingUrl = null;
            startDown(context.getApplicationContext(), url);
        }
    }

    private static File getVideoDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "video");
    }

    private static void startDown(final Context context, final String url) {
        showToast(context, "开始下载视频");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                HttpURLConnection conn = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    File dir = getVideoDir();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The name is the last path segment, without the query. For example,
                    // .../v/abc.mp4?t=1 gives abc.mp4, while .../play has no dot and becomes the
                    // current millis plus .mp4. A file with the same name is overwritten.
                    String name = Uri.parse(url).getLastPathSegment();
                    if (TextUtils.isEmpty(name) || !name.contains(".")) {
                        name = System.currentTimeMillis() + ".mp4";
                    }
                    file = new File(dir, name);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Up to 15 s are allowed to connect and 30 s for each read.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Any status other than 200 (for example 404 or 206) is turned into an
                    // IOException, so it takes the failure path and the partial file is deleted.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    in = conn.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    // The streams are closed before scanning so the file is complete on disk. The
                    // second close in finally then has no effect.
                    out.close();
                    in.close();
                    conn.disconnect();
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
                    showToast(context, "视频已保存到相册");
                } catch (Exception e) {
                    Log.e(TAG, "downVideo failed: " + url, e);
                    // The partly written file is removed so the album does not list a broken
                    // video.
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    showToast(context, "视频下载失败");
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (java.io.IOException ignored) {
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (java.io.IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void showToast(final Context context, final String msg) {
        // A Toast needs a looper thread, so the toast is posted to the main looper. This lets the
        // download thread report progress too.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastCompat.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
