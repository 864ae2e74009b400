/*
 * Shows a vertically paged list of video cards passed in through the intent and plays the snapped
 * card with one Tencent VOD player. A single TXVodPlayer and TXCloudVideoView are created in
 * initView and shared by every item. startPlay detaches the view from the previous holder,
 * attaches it to the new holder's container and starts that card's url. The first card plays when
 * the adapter binds the position given in the intent, and later cards play when a scroll settles
 * on a different page. Player events drive the current holder's loading indicator and progress,
 * while lifecycle callbacks pause and resume through the mVideoPlay and mVideoPause flags.
 */
package cn.elbefen.core.Activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elbefen.core.Adapter.BaseRecAdapter;
import cn.elbefen.core.Adapter.BaseRecViewHolder;
import cn.elbefen.core.Module.Video.VideoCardInfo;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.VideoDownUtils;
import cn.elbefen.core.View.home.video.MyVideoSwitchLayout;
import cn.elbefen.core.View.home.video.VideoLivePlayerControlLayout;
import cn.elbefen.uikit.BaseActivity;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;

public class VideoPlayerPageActivity extends BaseActivity implements ITXVodPlayListener{
    /**
     * Intent extra keys: the first holds a serializable List<VideoCardInfo>, and the second holds
     * the index to open at (default 0).
     */
    public static String VIDEO_CARD_LIST_INFO = "VIDEO_CARD_LIST_INFO";
    public static String VIDEO_CARD_LIST_INFO_CURRENT_POS = "VIDEO_CARD_LIST_INFO_CURRENT_POS";
    private ImageView iv_title_return;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<VideoCardInfo> mVideoCardInfoList;
    /**
     * Set to true when startPlay finishes without an early return, and cleared by stopPlayVod;
     * onResume resumes only when this flag and mVideoPause are both true.
     */
    private boolean mVideoPlay = false;
    /**
     * Set by onPause and onStop and cleared only by stopPlayVod, so onResume does not reset it.
     */
    private boolean mVideoPause = false;
    private float mPlayRate = 1;
    private TXVodPlayer mVodPlayer;
    private TXCloudVideoView mPlayerView;
    private ImageView mLoadingView;
    /**
     * Adapter position of the page that is playing; onHolder compares against it to start playback
     * on bind, and the scroll listener updates it when a scroll settles.
     */
    private int mCurrentPosition = 0;
    private LinearLayoutManager layoutManager;
    private ListVideoAdapter videoAdapter;
    /**
     * Holder whose mRootCloudVideo currently contains mPlayerView; loading and progress updates
     * are sent to its switch layout.
     */
    private VideoViewHolder mCurrentVideoViewHolder;
    private PagerSnapHelper snapHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_page);
        initView();
    }

    private void initView() {
        iv_title_return = findViewById(R.id.iv_title_return);
        mRecyclerView = findViewById(R.id.view_player_list);
        mLoadingView = (ImageView)findViewById(R.id.loadingImageView);
        // One view and one player are reused for every page, moved between holders rather than
        // created per item.
        mPlayerView = new TXCloudVideoView(this);
        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setPlayerView(mPlayerView);
        mVodPlayer.setPlayerView(mPlayerView);//设置播放view
        mVodPlayer.setVodListener(this);//设置回调
        mVodPlayer.setRate(mPlayRate);  //设置倍速
        mVodPlayer.enableHardwareDecode(false);//不使用硬解
        mVodPlayer.setRenderRotation(0);//竖直方向
        mVodPlayer.setRenderMode(0);//全屏
        mVodPlayer.setAutoPlay(true);

        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mVideoCardInfoList = (List<VideoCardInfo>)getIntent().getSerializableExtra(VIDEO_CARD_LIST_INFO);
        // Vertical list; together with the PagerSnapHelper and items sized to the parent, each
        // scroll settles on one full-height card.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        videoAdapter = new ListVideoAdapter(mVideoCardInfoList);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(videoAdapter);
        addListener();
        // Read before the first layout pass binds any item, so onHolder sees the intended start
        // position and begins playback there.
        mCurrentPosition = getIntent().getIntExtra(VIDEO_CARD_LIST_INFO_CURRENT_POS, 0);
        mRecyclerView.scrollToPosition(mCurrentPosition);
    }


    class ListVideoAdapter extends BaseRecAdapter<VideoCardInfo, VideoViewHolder> {

        public ListVideoAdapter(List<VideoCardInfo> list) {
            super(list);
        }

        @Override
        public void onHolder(VideoViewHolder holder, VideoCardInfo bean, final int position) {
            // Forces each item to fill the RecyclerView's height so that one card occupies a page.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Play and pause taps only resume or pause the shared player; they never load a new
            // url.
            holder.mMyVideoSwitchLayout.setOnPlayListener(new MyVideoSwitchLayout.OnPlayListener() {
                @Override
                public void onPlay() {
                    if (mVodPlayer != null) {
                        mVodPlayer.resume();
                    }
                }

                @Override
                public void onPausePlay() {
                    if (mVodPlayer != null) {
                        mVodPlayer.pause();
                    }
                }
            });
            // This runs on the first layout and whenever the current item is bound again, so each
            // such bind restarts playback of that item's url.
            if(position == mCurrentPosition){
                holder.showItem(position);
                startPlay(position, holder);
            }
        }

        @Override
        public VideoViewHolder onCreateHolder() {
            View view = getViewByRes(R.layout.item_player);
            return new VideoViewHolder(view);
        }

    }

    /**
     * Moves the shared player view into holder and starts the url at postion. If the previous
     * holder still contains the view, playback is stopped and the view is removed first, because
     * an Android View can have only one parent. An out-of-range position or a card with no url
     * leaves the holder empty but still sets mVideoPlay. A nonzero result from startPlay returns
     * early, which skips the loading indicator and leaves mVideoPlay unchanged.
     */
    public void startPlay (int postion, VideoViewHolder holder) {
        if(mCurrentVideoViewHolder != null &&
                mCurrentVideoViewHolder.mRootCloudVideo.getChildCount() > 0){
            mVodPlayer.stopPlay(true);
            mCurrentVideoViewHolder.mRootCloudVideo.removeAllViews();
        }
        // Must be assigned before startLoadingAnimation and before player events arrive, because
        // both act on mCurrentVideoViewHolder.
        mCurrentVideoViewHolder = holder;
        if (postion >= 0 && mVideoCardInfoList.size() > postion){
            VideoCardInfo videoCardInfo = mVideoCardInfoList.get(postion);
            if (videoCardInfo != null && !TextUtils.isEmpty(videoCardInfo.url)){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mCurrentVideoViewHolder.mRootCloudVideo.addView(mPlayerView, params);
                // Registered again here because stopPlayVod clears the listener.
                mVodPlayer.setVodListener(this);
                int result = mVodPlayer.startPlay(videoCardInfo.url); // 播放地址
                if (result != 0) {
                    return;
                }
                startLoadingAnimation();
            }
        }
        mVideoPlay = true;
    }

    /**
     * Views of one card: mRootCloudVideo receives the shared player view, the switch layout shows
     * loading and progress, and the control layout shows the card's info.
     */
    public class VideoViewHolder extends BaseRecViewHolder{
        public LinearLayout mRootCloudVideo;
        private MyVideoSwitchLayout mMyVideoSwitchLayout;
        private VideoLivePlayerControlLayout mVideoLivePlayerControlLayout;
        public VideoViewHolder(View itemView) {
            super(itemView);
            mVideoLivePlayerControlLayout = itemView.findViewById(R.id.video_control);
            mRootCloudVideo = itemView.findViewById(R.id.root_cloud_video);
            mMyVideoSwitchLayout =  itemView.findViewById(R.id.video_play);
        }
        /**
         * Passes the card at postion to the control layout; out-of-range positions and cards
         * without a url are ignored.
         */
        public void showItem(int postion){
            if (postion < 0 || mVideoCardInfoList.size() <= postion){
                return;
            }
            VideoCardInfo videoCardInfo = mVideoCardInfoList.get(postion);
            if(videoCardInfo == null || TextUtils.isEmpty(videoCardInfo.url)){
                return;
            }
            mVideoLivePlayerControlLayout.setVideoCardInfo(videoCardInfo);
        }
    }


    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (event != 2005) {
            String msg = "receive event: " + event + ", " + param.getString("EVT_MSG");
        }
        // These events only stop the loading indicator, then fall through to the checks below and
        // end at the log line.
        if (event == 2013 || event == 2014) {
            stopLoadingAnimation();
        }
        // 2004 (playback begin) only gets logged
        if (event == 2004) {
            Log.d("eventVideo", event+"====");
            return;
        }
        // playback finished: loop from the start
        if (event == 2006) {
            mVodPlayer.seek(0);
            mVodPlayer.resume();
            return;
        }
        // Reads progress and duration in milliseconds from the bundle and passes them to the
        // current item as (duration, progress); this event is not logged.
        if (event == 2005) {
            int  ms = param.getInt("EVT_PLAY_PROGRESS_MS");
            int  dms= param.getInt("EVT_PLAY_DURATION_MS");
            if(mCurrentVideoViewHolder != null && mCurrentVideoViewHolder.mMyVideoSwitchLayout != null) {
                mCurrentVideoViewHolder.mMyVideoSwitchLayout.setProgress(dms, ms);
            }
            return;
        }
        // Stopping also clears this activity as listener, so later events from the player are not
        // delivered here until startPlay sets it again.
        if (event == -2301 || event == -2303) {
            stopPlayVod();
        } else if (event == 2007) {
            startLoadingAnimation();
        } else if (event == 2003) {
            stopLoadingAnimation();
        } else if (event == -2305) {
            stopPlayVod();
        } else if (event == 2103){
            startLoadingAnimation();
        } else if (event == 2011) {
            return;
        }
        Log.d("eventVideo", event+"====");
    }

    private void startLoadingAnimation() {
        if(mCurrentVideoViewHolder != null && mCurrentVideoViewHolder.mMyVideoSwitchLayout != null) {
            mCurrentVideoViewHolder.mMyVideoSwitchLayout.startLoad();
        }
    }

    private void stopLoadingAnimation() {
        if(mCurrentVideoViewHolder != null && mCurrentVideoViewHolder.mMyVideoSwitchLayout != null) {
            mCurrentVideoViewHolder.mMyVideoSwitchLayout.stopLoad();
        }
    }
    /**
     * Stops the indicator, detaches the listener, stops the player and clears both flags, so
     * onResume will not resume playback afterwards.
     */
    private void stopPlayVod(){
        stopLoadingAnimation();
        if (mVodPlayer != null) {
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(true);
        }
        mVideoPause = false;
        mVideoPlay = false;
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }

    private void addListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // When a scroll comes to rest, the snapped child's adapter position is
                    // compared with the playing one, and only a change loads and plays the new
                    // card.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        View snapView = snapHelper.findSnapView(layoutManager);
                        int position = recyclerView.getChildAdapterPosition(snapView);
                        if (mCurrentPosition != position){
                            // The holder is taken from the snapped view itself, so playback goes
                            // into the visible item even if it was bound while another position
                            // was current.
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(snapView);
                            if (viewHolder != null && viewHolder instanceof VideoViewHolder) {
                                ((VideoViewHolder) viewHolder).showItem(position);
                                startPlay(position, (VideoViewHolder) viewHolder);
                            }
                        }
                        mCurrentPosition = position;
                        break;
                    default:
                        break;
                }
            }
        });
        iv_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true);
            mVodPlayer = null;
        }

        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            mPlayerView = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVodPlayer != null){
            mVideoPause = true;
            mVodPlayer.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mVodPlayer != null){
            mVideoPause = true;
            mVodPlayer.pause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mVideoPlay && mVideoPause){
            if (mVodPlayer != null) {
                mVodPlayer.resume();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 1233){
            VideoDownUtils.updateFileFromDatabase(getApplicationContext());
        }
    }
}
