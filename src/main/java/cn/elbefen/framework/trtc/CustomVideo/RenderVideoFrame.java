package cn.elbefen.framework.trtc.CustomVideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.TextureView;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * Custom rendering of one video stream: TRTC hands each frame to onRenderVideoFrame, and the frame
 * is drawn onto the TextureView given to start, on a render thread of its own. stop ends the
 * thread and lets the view go.
 *
 * The frames of this build's TRTC stand-in carry no pixel data, so a frame is drawn as a black
 * picture, like the stand-in's own video views.
 */
public class RenderVideoFrame implements TRTCCloudListener.TRTCVideoRenderListener {

    private final Context mContext;
    private TextureView mTextureView;
    private HandlerThread mRenderThread;
    private Handler mRenderHandler;

    public RenderVideoFrame(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized void start(TextureView textureView) {
        stop();
        mTextureView = textureView;
        mRenderThread = new HandlerThread("RenderVideoFrame");
        mRenderThread.start();
        mRenderHandler = new Handler(mRenderThread.getLooper());
    }

    public synchronized void stop() {
        if (mRenderThread != null) {
            mRenderThread.quit();
        }
        mRenderThread = null;
        mRenderHandler = null;
        mTextureView = null;
    }

    @Override
    public synchronized void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        final TextureView view = mTextureView;
        if (mRenderHandler == null || view == null) {
            return;
        }
        mRenderHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!view.isAvailable()) {
                    return;
                }
                Canvas canvas = view.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.BLACK);
                    view.unlockCanvasAndPost(canvas);
                }
            }
        });
    }
}
