/*
 * Shows share buttons for a live-broadcast record that the caller passes in through
 * setmVideoHistory; that record must be set before any button is clicked. The chat button starts
 * Share, which downloads the cover on a worker thread and shares a thumbnail of it. The code
 * button checks that a cover URL exists and then opens CodeActivity with fields from the record.
 * The friend-circle and microblog buttons have no action, and the friend-circle button is drawn
 * dimmed.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.elbefen.core.Activity.CodeActivity;
import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.R;
import cn.elbefen.third.utils.Util;
import cn.elbefen.third.wxapi.ShareToWeiXin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MyVideoOnLineShareLayout extends FrameLayout implements View.OnClickListener {

    private LinearLayout ll_video_weichat;
    private LinearLayout ll_video_friend_cricle;
    private LinearLayout ll_video_microblog;
    private LinearLayout ll_video_code;
    private VideoHistory mVideoHistory;

    /**
     * Read by both onClick and Share, so it must be set before either runs.
     */
    public void setmVideoHistory(VideoHistory mVideoHistory) {
        this.mVideoHistory = mVideoHistory;
    }

    public MyVideoOnLineShareLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public MyVideoOnLineShareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public MyVideoOnLineShareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }

    public void initWidget(@NonNull Context context) {
        inflate(context, R.layout.layout_video_online_share,this);
        ll_video_weichat = findViewById(R.id.ll_video_weichat);
        ll_video_friend_cricle = findViewById(R.id.ll_video_friend_cricle_live);
        ll_video_microblog = findViewById(R.id.ll_video_microblog);
        ll_video_code = findViewById(R.id.ll_video_code);
        // Listeners are attached only if the chat view was found, and the other three views are
        // then assumed to exist as well.
        if(ll_video_weichat!=null){
            ll_video_weichat.setOnClickListener(this);
            ll_video_friend_cricle.setOnClickListener(this);
            ll_video_microblog.setOnClickListener(this);
            ll_video_code.setOnClickListener(this);
        }
        // The friend-circle button is drawn at 20% opacity on a white background, and its click
        // does nothing.
        ll_video_friend_cricle.setAlpha(0.2f);
        ll_video_friend_cricle.setBackgroundColor(0xFFFFFFFF);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_video_weichat){
            Share(1);
        }
        if(v.getId() == R.id.ll_video_friend_cricle_live){
        }
        if(v.getId() == R.id.ll_video_microblog){
        }

        if(v.getId() == R.id.ll_video_code){
            // For example, a videoFaceUrl of null or "" shows the toast and returns without
            // opening the screen.
            if(mVideoHistory.videoFaceUrl == null || (mVideoHistory.videoFaceUrl).length() == 0){
                Toast.makeText(getContext(),"请设置直播在后台",Toast.LENGTH_LONG).show();
                return;
            }
            // videoFaceUrl is passed as both the first and the fourth argument.
            new CodeActivity.Builder(getContext())
                    .launch(mVideoHistory.videoFaceUrl,mVideoHistory.id,mVideoHistory.orgName,mVideoHistory.videoFaceUrl,mVideoHistory.description);
        }

    }

    /**
     * Blocks on network I/O, so it has to run off the main thread, as Share does. It returns null
     * if the connection or read throws an IOException or the bytes cannot be decoded.
     * try-with-resources closes the stream.
     */
    public Bitmap getBitMBitmap(String urlpath) {
        Bitmap map = null;
        try {
            URL url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            conn.connect();
            try (InputStream in = conn.getInputStream()) {
                map = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Fetches the cover on a worker thread and shares a thumbnail of it with the pull (m3u8) URL and
     * description. type 1 goes to the chat share and any other value to the friend share. If the
     * cover cannot be loaded, nothing is shared and no message appears.
     */
    public void Share(int type){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = getBitMBitmap(mVideoHistory.videoFaceUrl);
                if(bmp != null){
                    Bitmap bitmap = Util.createBitmapThumbnail(bmp);
                    if(type == 1){
                        // The share call runs on the worker thread with this layout's context.
                        ShareToWeiXin.shareWeixinVideo(getContext(),mVideoHistory.id,mVideoHistory.pullStreamM3u8Url,mVideoHistory.description,bitmap);
                    }else{
                        ShareToWeiXin.shareWeixinFriendVideo(getContext(),mVideoHistory.id,mVideoHistory.pullStreamM3u8Url,mVideoHistory.description,bitmap);
                    }
                }
            }
        }).start();
    }
}
