/*
 * Shows a VideoHistory record, passed in the launching Intent, in a VideoOnLineCompleteLayout, and
 * picks the screen orientation and visible chrome from the record's liveModel. onCreate reads the
 * extra, initWidget binds the views and hands the record to the layout, and then switchScreen
 * adjusts them. switchScreen must run after initWidget because it uses the views that initWidget
 * looks up. The nested Builder writes the record under the VideoHistory key.
 */
package cn.elbefen.core.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.R;
import cn.elbefen.core.View.home.video.VideoOnLineCompleteLayout;
import cn.elbefen.uikit.BaseActivity;

public class VideoOnLineCompleteActivity extends BaseActivity {

    /**
     * Extra key shared by Builder.build and onCreate.
     */
    public final static String VideoHistory = "mVideoHistory";
    private VideoOnLineCompleteLayout video_complete_layput;
    private ImageView video_complete_back;
    private LinearLayout ll_videoLine_title;
    private VideoHistory mVideoHistory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_online_complete);
        mVideoHistory = (VideoHistory) getIntent().getSerializableExtra(VideoHistory);

        initWidget();

        switchScreen();
    }


    public void initWidget() {
        ll_videoLine_title = (LinearLayout) findViewById(R.id.ll_videoLine_title);
        video_complete_back = (ImageView) findViewById(R.id.video_complete_back);
        video_complete_layput = (VideoOnLineCompleteLayout) findViewById(R.id.video_complete_layput);
        // The record is given to the layout before switchScreen runs, and it is null when the
        // extra is absent.
        video_complete_layput.setLiveID(mVideoHistory);
        video_complete_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void switchScreen() {
        // liveModel 0 locks landscape, hides the back button and title bar, and calls setExit on
        // the layout. liveModel 1 locks portrait and shows the title bar. Any other value, or a
        // null record, leaves the orientation and views unchanged.
        if (mVideoHistory != null) {
            if (mVideoHistory.liveModel == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                video_complete_back.setVisibility(View.GONE);
                video_complete_layput.setExit();
                ll_videoLine_title.setVisibility(View.GONE);

            } else if (mVideoHistory.liveModel == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                ll_videoLine_title.setVisibility(View.VISIBLE);

            }
        }
    }


    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Private, so callers go through launch.
         */
        private Intent build(VideoHistory mVideoHistory) {
            Intent Intent = new Intent(mContext, VideoOnLineCompleteActivity.class);

            Intent.putExtra(VideoOnLineCompleteActivity.VideoHistory, mVideoHistory);

            return Intent;
        }

        public void launch(VideoHistory mVideoHistory) {

            mContext.startActivity(build(mVideoHistory));
        }
    }
}
