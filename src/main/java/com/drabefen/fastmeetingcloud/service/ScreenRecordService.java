/*
 * Records the device screen to a video file while the service runs. The starting intent carries
 * the screen-capture permission result and the screen size and density. onStartCommand turns these
 * into a MediaProjection, a prepared MediaRecorder and a VirtualDisplay that mirrors the screen
 * onto the recorder's input surface, then starts recording. onDestroy tears the three down in
 * reverse order, which ends the recording.
 */
package com.drabefen.fastmeetingcloud.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.drabefen.manager.util.CommonConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenRecordService extends Service {
    private int resultCode;
    private Intent resultData = null;
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;
    private MediaProjection mediaProjection = null;
    private MediaRecorder mediaRecorder = null;
    private VirtualDisplay virtualDisplay = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            resultCode = intent.getIntExtra("resultCode", -1);
            resultData = intent.getParcelableExtra("resultData");
            screenWidth = intent.getIntExtra("screenWidth", 0);
            screenHeight = intent.getIntExtra("screenHeight", 0);
            screenDensity = intent.getIntExtra("screenDensity", 0);
            // Order matters here. The projection must exist before a display can be made from it,
            // and the recorder must be prepared before createVirtualDisplay asks it for a surface.
            // Any exception skips the remaining steps and only prints a trace.
            mediaProjection = createMediaProjection();
            mediaRecorder = createMediaRecorder();
            virtualDisplay = createVirtualDisplay();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With START_NOT_STICKY the system does not restart the service after its process is
        // killed.
        return START_NOT_STICKY;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MediaProjection createMediaProjection() {
        return ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, resultData);
    }

    private MediaRecorder createMediaRecorder() {
        // Names run from a two-digit year down to seconds, so two recordings started in the same
        // second share a file name.
        SimpleDateFormat dateformat = new SimpleDateFormat("yy-MM-dd-HH-mm-ss");
        String filePathName = CommonConstants.FSMEETING_DIR + File.separator + "video";
        String videoName = filePathName + File.separator + dateformat.format(new Date()) + ".mp4";
        MediaRecorder mediaRecorder = new MediaRecorder();
        // MediaRecorder needs the source set before the output format, and the encoder, size and
        // frame rate set after it.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        // Bit rate is width times five times height in bit/s. A 1080 by 1920 screen gives 1080 * 5
        // * 1920 = 10,368,000. A missing size extra defaults to 0 and makes it 0.
        int videoBitRate = screenWidth * 5 * screenHeight;
        mediaRecorder.setVideoEncodingBitRate(videoBitRate);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(screenWidth, screenHeight);
        mediaRecorder.setVideoFrameRate(60);
        // A failure to create the folder, set the file or prepare is only printed, and the
        // recorder is returned either way.
        try {
            File video = new File(filePathName);
            if (!video.exists()) {
                video.mkdirs();
            }
            mediaRecorder.setOutputFile(videoName);
            mediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mediaRecorder;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private VirtualDisplay createVirtualDisplay() {
        // Auto-mirror makes the virtual display copy the default screen, and its frames go
        // straight into the recorder's input surface.
        return mediaProjection.createVirtualDisplay("mediaProjection", screenWidth, screenHeight, screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The display that feeds the recorder's surface is released before the recorder is
        // stopped, and the projection is stopped last.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // never started, or stopped before any frame was recorded
                e.printStackTrace();
            }
            mediaRecorder = null;
        }

        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
