package cn.elbefen.framework.trtc.CustomVideo;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Custom capture: a video file instead of the camera as the source of the local stream. start
 * takes the file, stop drops it.
 *
 * This build's TRTC stand-in takes no custom frames (it has no sendCustomVideoData), so nothing is
 * read from the file; the call service never turns custom capture on and never creates this.
 */
public class SendCustomVideoData {

    private static final String TAG = "SendCustomVideoData";

    private final Context mContext;
    private String mVideoFile;

    public SendCustomVideoData(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized void start(String videoFile) {
        if (videoFile == null || !new File(videoFile).exists()) {
            Log.w(TAG, "no video file: " + videoFile);
            mVideoFile = null;
            return;
        }
        mVideoFile = videoFile;
        Log.i(TAG, "custom capture from " + videoFile + " (no custom frame input in this build)");
    }

    public synchronized void stop() {
        mVideoFile = null;
    }
}
