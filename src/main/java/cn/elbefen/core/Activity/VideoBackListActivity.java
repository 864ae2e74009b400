/*
 * Shows a list of playback entries passed in the intent. Builder puts the list under PLAYBACKLISR
 * as a Serializable extra and starts the activity. onCreate reads it back, copies it into its own
 * list, and initWidget hands that list to the VideoBackListLayout.
 */
package cn.elbefen.core.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elbefen.core.Module.Adapter.PaybackList;
import cn.elbefen.core.R;
import cn.elbefen.core.View.home.video.VideoBackListLayout;
import cn.elbefen.uikit.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoBackListActivity extends BaseActivity {

    /**
     * The extra key shared by Builder.build and onCreate.
     */
    public static final String PLAYBACKLISR = "playbackList";
    private VideoBackListLayout mVideoBackListLayout;

    private List<PaybackList> playbackList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_back);

        // The extra must be present, since addAll on a null list throws; launching through Builder
        // guarantees it.
        List<PaybackList> playbackList = (List<PaybackList>) getIntent().getSerializableExtra(PLAYBACKLISR);

        this.playbackList.addAll(playbackList);
        initWidget();
    }

    public void initWidget() {
        mVideoBackListLayout = (VideoBackListLayout) findViewById(R.id.mVideoBackListLayout);
        mVideoBackListLayout.setPlayList(playbackList);
    }

    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        private Intent build(List<PaybackList> playList) {
            Intent intent = new Intent(mContext, VideoBackListActivity.class);
            // The cast needs a Serializable list implementation such as ArrayList.
            intent.putExtra(PLAYBACKLISR, (Serializable) playList);
            return intent;
        }

        public void launch(List<PaybackList> playList) {
            mContext.startActivity(build(playList));
        }


    }


}
