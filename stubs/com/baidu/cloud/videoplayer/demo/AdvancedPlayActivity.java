package com.baidu.cloud.videoplayer.demo;

// Stand-in for the Baidu Cloud player's AdvancedPlayActivity (com.baidu.cloud.videoplayer.demo,
// a native player screen), which cannot run here. This plain stand-in is a full-screen black
// player frame that names the stream it was given, turned to landscape for liveModel 0 (the live
// was pushed in landscape); back closes it. Nothing is decoded.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdvancedPlayActivity extends Activity {

    private static final String EXTRA_URL = "videoUrl";
    private static final String EXTRA_LIVE_MODEL = "liveModel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        int liveModel = getIntent().getIntExtra(EXTRA_LIVE_MODEL, 1);
        setRequestedOrientation(liveModel == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setText(url);
        root.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
    }

    public static class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public void launch(String url, int liveModel) {
            Intent intent = new Intent(mContext, AdvancedPlayActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_LIVE_MODEL, liveModel);
            mContext.startActivity(intent);
        }
    }
}
