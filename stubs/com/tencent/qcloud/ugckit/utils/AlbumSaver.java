package com.tencent.qcloud.ugckit.utils;

// Stand-in for UGCKit's AlbumSaver (com.tencent.qcloud.ugckit): copies a finished video into the
// public DCIM folder and asks the media scanner to add it to the gallery.

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AlbumSaver {

    private static final String TAG = "AlbumSaver";
    private static AlbumSaver sInstance;

    private final Context mContext;
    private String mVideoPath;
    private long mDuration;
    private String mCoverPath;

    private AlbumSaver(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AlbumSaver getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlbumSaver(context);
        }
        return sInstance;
    }

    public void setOutputProfile(String videoPath, long duration, String coverPath) {
        mVideoPath = videoPath;
        mDuration = duration;
        mCoverPath = coverPath;
    }

    public void saveVideoToDCIM() {
        if (mVideoPath == null || !new File(mVideoPath).exists()) {
            Log.w(TAG, "no video to save: " + mVideoPath);
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File target = new File(dir, new File(mVideoPath).getName());
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            InputStream in = new FileInputStream(mVideoPath);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        } catch (IOException e) {
            Log.w(TAG, "save to DCIM failed", e);
        }
    }
}
