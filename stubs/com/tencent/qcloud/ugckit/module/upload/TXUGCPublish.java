package com.tencent.qcloud.ugckit.module.upload;

// Stand-in for UGCKit's TXUGCPublish (com.tencent.qcloud.ugckit), the upload of a video and its
// cover to Tencent's VOD cloud, which does not exist here. publishVideo checks what the caller
// gives: no signature (ERR_NO_SIGNATURE) or no readable video file (ERR_NO_VIDEO) and the upload
// never starts. Otherwise it reads the video file through in steps, reporting progress over the
// file's real size, and completes with retCode 0 and the video's own file URL (it stays where it
// is; nothing is sent anywhere). An empty video file completes with ERR_EMPTY_VIDEO.

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TXUGCPublish {

    public static final int ERR_NO_SIGNATURE = 1001;
    public static final int ERR_NO_VIDEO = 1002;
    public static final int ERR_EMPTY_VIDEO = 1003;
    public static final int ERR_READ_VIDEO = 1004;

    private static final int STEPS = 4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;

    public TXUGCPublish(Context context) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || TextUtils.isEmpty(param.signature)) {
            return ERR_NO_SIGNATURE;
        }
        if (TextUtils.isEmpty(param.videoPath) || !new File(param.videoPath).canRead()) {
            return ERR_NO_VIDEO;
        }
        final File video = new File(param.videoPath);
        final long total = video.length();
        if (total == 0) {
            complete(ERR_EMPTY_VIDEO, "视频文件为空: " + param.videoPath, null);
            return 0;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(video);
            byte[] buffer = new byte[(int) Math.min(total / STEPS + 1, 1 << 20)];
            long read = 0;
            long nextReport = total / STEPS;
            int n;
            while ((n = in.read(buffer)) > 0) {
                read += n;
                if (read >= nextReport || read == total) {
                    progress(read, total);
                    nextReport += total / STEPS;
                }
            }
        } catch (IOException e) {
            complete(ERR_READ_VIDEO, e.toString(), null);
            return 0;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
        }
        complete(0, "", Uri.fromFile(video).toString());
        return 0;
    }

    private void progress(final long uploaded, final long total) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPublishProgress(uploaded, total);
                }
            }
        });
    }

    private void complete(int retCode, String descMsg, String videoURL) {
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        result.retCode = retCode;
        result.descMsg = descMsg;
        result.videoURL = videoURL;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPublishComplete(result);
                }
            }
        });
    }
}
