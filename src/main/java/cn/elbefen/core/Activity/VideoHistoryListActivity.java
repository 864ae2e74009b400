/*
 * Shows the video history screen by inflating its layout; the nested Builder keeps a Context and
 * launch() starts this activity with an explicit Intent.
 */
package cn.elbefen.core.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elbefen.core.R;
import cn.elbefen.uikit.BaseActivity;

public class VideoHistoryListActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list_video);
    }

    public static class Builder{
        private Context mContext;
        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Adds no extras or flags, so the screen opens with default launch behaviour.
         */
        private Intent build() {
            Intent intent = new Intent(mContext, VideoHistoryListActivity.class);
            return intent;
        }

        public void launch() {
            mContext.startActivity(build());
        }
    }
}
