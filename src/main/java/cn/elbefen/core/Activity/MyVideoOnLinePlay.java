/*
 * Plays an online video stream with a chat panel laid over or beside it. The Builder packs either
 * six strings or a VideoHistory into intent extras, and onCreate reads them back. initWidget,
 * setDate and switchScreen must run in that order, because the later two use the views the first
 * one finds. The chat panel sends custom messages on to the player through onVpChatVideoShop, and
 * lifecycle and key events are also passed to the player layout. A full wake lock is held between
 * onResume and onPause.
 */
package cn.elbefen.core.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RelativeLayout;

import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.R;
import cn.elbefen.core.View.home.video.MyVideoOnLinePlayLayout;
import cn.elbefen.core.View.home.video.VpChatVideoChatLayout;
import cn.elbefen.uikit.BaseActivity;

import com.tencent.qcloud.tim.uikit.modules.SystemCusTomMessage;

public class MyVideoOnLinePlay extends BaseActivity implements VpChatVideoChatLayout.OnVpChatVideoShopListener {

    /**
     * Extra keys shared by the Builder and onCreate; changing a key on one side only would break
     * the handoff.
     */
    public static final String RTMPURL = "rtmpURL";
    public static final String ROOMID = "roomID";
    public static final String STREAMNAME = "streamName";
    public static final String USERNAME = "userName";
    public static final String USERURL = "userUrl";
    public static final String LIVEID = "liveID";
    public static final String VIDEOHISTORY = "VideoHistory";

    /**
     * onCreate overwrites each "" default, and a missing extra leaves null instead. For example,
     * ROOMID is missing when the VideoHistory has no liveRoom.
     */
    private String rtmpURL = "";
    private String roomID = "";
    private String streamName = "";
    private String userName = "";
    private String userUrl = "";
    private String liveID = "";

    private MyVideoOnLinePlayLayout myvideo_online_play;
    private VideoHistory mVideoHistory;
    private VpChatVideoChatLayout mVpChatVideoChatLayout;
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myvideo_online_play);

        rtmpURL = getIntent().getStringExtra(RTMPURL);
        roomID = getIntent().getStringExtra(ROOMID);
        streamName = getIntent().getStringExtra(STREAMNAME);
        userName = getIntent().getStringExtra(USERNAME);
        userUrl = getIntent().getStringExtra(USERURL);
        liveID = getIntent().getStringExtra(LIVEID);
        // Null when the activity was started through the six-string launch, which adds no
        // VIDEOHISTORY extra; switchScreen then changes nothing.
        mVideoHistory = (VideoHistory) getIntent().getSerializableExtra(VIDEOHISTORY);

        initWidget();
        setDate();
        switchScreen();
    }

    public void initWidget() {
        myvideo_online_play = (MyVideoOnLinePlayLayout) findViewById(R.id.myvideo_online_play);
        mVpChatVideoChatLayout = (VpChatVideoChatLayout) findViewById(R.id.mVpChatVideoChatLayout);
        mVpChatVideoChatLayout.setOnVpChatVideoShopListener(this);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            // FULL_WAKE_LOCK keeps the screen on at full brightness. The lock stays null when no
            // PowerManager is returned, which is why onResume and onPause check for null.
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
    }

    public void setDate() {
        myvideo_online_play.setRtmpURL(this, mVideoHistory);
        mVpChatVideoChatLayout.setVpData(streamName, roomID, mVideoHistory,this);
    }

    public void switchScreen() {
        if (mVpChatVideoChatLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVpChatVideoChatLayout.getLayoutParams();
            if (mVideoHistory != null) {
                // liveModel 0 means landscape, with the chat panel at two thirds of the display
                // width, dividing first: 1920 / 3 = 640, times 2 gives 1280, and 1000 gives 333 ×
                // 2 = 666. liveModel 1 means portrait, at full width and 100 pixels short of full
                // height.
                if (mVideoHistory.liveModel == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    params.width = getResources().getDisplayMetrics().widthPixels / 3 * 2;
                } else if (mVideoHistory.liveModel == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    params.width = getResources().getDisplayMetrics().widthPixels;
                    params.height = getResources().getDisplayMetrics().heightPixels - 100;
                } else {
                    mVpChatVideoChatLayout.setLayoutParams(params);
                }
            }
        }
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Both build methods target this activity, but only the VideoHistory form also attaches
         * the object itself under VIDEOHISTORY.
         */
        private Intent build(String rtmpURL, String roomID, String streamName, String userName, String userUrl, String liveID) {
            Intent intent = new Intent(mContext, MyVideoOnLinePlay.class);
            intent.putExtra(RTMPURL, rtmpURL);
            intent.putExtra(ROOMID, roomID);
            intent.putExtra(STREAMNAME, streamName);
            intent.putExtra(USERNAME, userName);
            intent.putExtra(USERURL, userUrl);
            intent.putExtra(LIVEID, liveID);
            return intent;
        }

        private Intent build(VideoHistory mVideoHistory) {
            Intent intent = new Intent(mContext, MyVideoOnLinePlay.class);
            intent.putExtra(RTMPURL, mVideoHistory.pushStreamUrl);
            if (mVideoHistory.liveRoom != null) {
                intent.putExtra(ROOMID, mVideoHistory.liveRoom.roomId);
            }
            intent.putExtra(STREAMNAME, mVideoHistory.streamName);
            intent.putExtra(USERNAME, mVideoHistory.doctorName);
            intent.putExtra(USERURL, mVideoHistory.doctorFaceUrl);
            intent.putExtra(LIVEID, mVideoHistory.id);
            intent.putExtra(VIDEOHISTORY, mVideoHistory);
            return intent;
        }

        public void launch(String rtmpURL, String roomID, String streamName, String userName, String userUrl, String liveID) {
            mContext.startActivity(build(rtmpURL, roomID, streamName, userName, userUrl, liveID));
        }

        public void launch(VideoHistory mVideoHistory) {
            mContext.startActivity(build(mVideoHistory));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWakeLock != null) {
            // Acquired without a timeout. Wake locks are reference counted by default, so each
            // acquire here needs the release in onPause before the screen can sleep again.
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myvideo_online_play.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, home and menu all tell the player onBack. Returning false reports the key as not
        // handled, and super.onKeyDown is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU) {
            myvideo_online_play.onBack();
        }
        return false;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        // Closing the options menu calls the player's onFinish.
        myvideo_online_play.onFinish();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through the home button, which triggers onUserLeaveHint, also calls the player's
        // onFinish.
        myvideo_online_play.onFinish();
    }

    @Override
    public void onVpChatVideoShop(SystemCusTomMessage mSystemCusTomMessage) {
        // The player is logged before the null check, so a missing player still appears in the log
        // as "null".
        Log.d("onVpChatVideoShop", myvideo_online_play + "");
        if (myvideo_online_play != null) {
            myvideo_online_play.onCusTomMessage(mSystemCusTomMessage);
        }
    }
}
