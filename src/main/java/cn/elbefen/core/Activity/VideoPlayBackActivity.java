/*
 * Plays back the video whose URL arrives as an Intent extra, in a VideoPlayBackLayout shown full
 * screen in landscape with no title bar. The nested Builder writes the URL under VIDEOURL.
 */
package cn.elbefen.core.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.elbefen.core.R;
import cn.elbefen.core.View.home.video.VideoPlayBackLayout;
import cn.elbefen.uikit.BaseActivity;

public class VideoPlayBackActivity extends BaseActivity {

    public final static String VIDEOURL = "mVideoURL";
    private String mVideoURL = "";


    private VideoPlayBackLayout video_play_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws, so this
        // order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
        setContentView(R.layout.activity_vido_playback);
        // A missing extra gives null here, replacing the empty default.
        mVideoURL = getIntent().getStringExtra(VIDEOURL);

        initWidget();
    }

    public void initWidget() {
        video_play_back = (VideoPlayBackLayout) findViewById(R.id.video_play_back);
        // The URL is passed on as it is, with no empty or null check.
        video_play_back.setVideoUrl(mVideoURL);
    }


    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        private Intent build(String mVideoUrl) {
            Intent Intent = new Intent(mContext, VideoPlayBackActivity.class);

            Intent.putExtra(VideoPlayBackActivity.VIDEOURL, mVideoUrl);

            return Intent;
        }

        public void launch(String mVideoUrl) {
            mContext.startActivity(build(mVideoUrl));
        }
    }
}
