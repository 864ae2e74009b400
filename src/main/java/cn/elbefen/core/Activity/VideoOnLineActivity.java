/*
 * Shows the activity_onlie_video screen and forwards the activity's onResume to its
 * MyVideoOnlineLayout; the nested Builder starts it with no extras.
 */
package cn.elbefen.core.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elbefen.core.R;
import cn.elbefen.core.View.home.video.MyVideoOnlineLayout;
import cn.elbefen.uikit.BaseActivity;

public class VideoOnLineActivity extends BaseActivity {

    private MyVideoOnlineLayout myvideo_online;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlie_video);

        myvideo_online = (MyVideoOnlineLayout) findViewById(R.id.myvideo_online);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The layout's onResume runs after the activity's, on the first start and on every later
        // return to the foreground.
        myvideo_online.onResume();
    }


    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Private, so callers go through launch.
         */
        private Intent build() {
            Intent Intent = new Intent(mContext, VideoOnLineActivity.class);
            return Intent;
        }

        public void launch() {
            mContext.startActivity(build());
        }
    }

}
