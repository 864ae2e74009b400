package cn.elbefen.framework.tencentvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.module.VideoEditAndPublishInfo;
import cn.elbefen.framework.R;
import cn.elbefen.uikit.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Records a short video with the device's camera app, keeps it in the app's movie folder with
 * its first picture as the cover, and hands both to the publish screen: it posts
 * MSG_TYPE_OPEN_VIDEO_EDIT_AND_PUBLISH with a VideoEditAndPublishInfo (the home page opens the
 * publish screen on it) and closes. Cancelling the recording just closes.
 */
public class TCVideoRecordActivity extends BaseActivity {

    private static final int REQUEST_VIDEO_CAPTURE = 1;
    /** Longest recording, in seconds. */
    private static final int MAX_DURATION = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_video_record);
        if (savedInstanceState != null) {
            return;  // the capture started before a restart is still running
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_DURATION);
        if (capture.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, getString(R.string.video_record_no_camera), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_VIDEO_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        final Uri videoUri = data.getData();
        // Copying a video can take a while, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final VideoEditAndPublishInfo info = saveRecording(videoUri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (info == null) {
                            Toast.makeText(TCVideoRecordActivity.this, getString(R.string.video_record_save_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_OPEN_VIDEO_EDIT_AND_PUBLISH", info));
                        }
                        finish();
                    }
                });
            }
        }, "TCVideoRecord-save").start();
    }

    /**
     * Copies the recording to record_<time>.mp4 and writes its first picture to record_<time>.jpg;
     * null when the recording cannot be read. A missing cover leaves coverImagePath empty.
     */
    private VideoEditAndPublishInfo saveRecording(Uri videoUri) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(getFilesDir(), "video");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = "record_" + System.currentTimeMillis();
        File video = new File(dir, name + ".mp4");
        try {
            InputStream in = getContentResolver().openInputStream(videoUri);
            if (in == null) {
                return null;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(video);
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        VideoEditAndPublishInfo info = new VideoEditAndPublishInfo();
        info.videoPath = video.getAbsolutePath();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(info.videoPath);
            Bitmap cover = retriever.getFrameAtTime(0);
            if (cover != null) {
                File coverFile = new File(dir, name + ".jpg");
                OutputStream out = new FileOutputStream(coverFile);
                try {
                    cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                info.coverImagePath = coverFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }
}
