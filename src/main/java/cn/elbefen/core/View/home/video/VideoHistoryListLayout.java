/*
 * Paged history of the logged-in doctor's past live sessions, with pull-to-refresh and loading of
 * further pages when scrolled to the end. getDate requests page currentPage and, in its callback,
 * merges the response into two lists: resultList keeps the raw records and is compared with the
 * server's totalCount to decide whether more pages exist, while mVideoHistoryItemList holds the
 * flattened rows shown by the adapter and used for clicks. The isLoading flag, set by getDate and
 * cleared in both callbacks, keeps scrolling from starting a second request. Tapping a row opens
 * AdvancedPlayActivity unless that recording is not yet playable.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.elbefen.core.Adapter.VideoHistoryAdapter;
import cn.elbefen.core.Module.Adapter.PaybackList;
import cn.elbefen.core.Module.Adapter.VideoHistoryItem;
import cn.elbefen.core.Module.Adapter.VideoHistoryList;
import cn.elbefen.core.Net.Request.VideoOnLineHistoryListRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.VideoOnLineUtils;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.loadstatus.LoadStatusView;

import com.baidu.cloud.videoplayer.demo.AdvancedPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoHistoryListLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, VideoHistoryAdapter.OnItemVideoClickListener {
    private RecyclerView rl_video_history_list;
    private VideoHistoryAdapter mVideoHistoryAdapter;
    private LoadStatusView load_status_view;
    private SwipeRefreshLayout video_history_swipe_layout;
    /**
     * Starts at 1, is reset to 1 by onRefresh and incremented before each scroll-triggered
     * request; a response arriving while it is 1 clears both lists first.
     */
    private int currentPage = 1;
    /**
     * Raw records from all loaded pages; its size counts records, not rows, and is what totalCount
     * is compared against.
     */
    private List<VideoHistoryItem> resultList = new ArrayList<>();
    /**
     * Rows actually shown: one per playback recording, or the record itself when it has none;
     * rebuilt on page 1 and appended to on later pages.
     */
    private List<VideoHistoryItem> mVideoHistoryItemList = new ArrayList<>();
    /**
     * Total record count reported by the last successful response; 0 until one arrives.
     */
    private int totalCount=0;
    /**
     * True while a page request is pending, so scrolling does not start another one.
     */
    private boolean isLoading = false;

    public VideoHistoryListLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public VideoHistoryListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }


    public VideoHistoryListLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }

    public void initWidget(Context context) {
        inflate(context, R.layout.layout_video_history_list, this);
        load_status_view = (LoadStatusView) findViewById(R.id.load_status_view);
        video_history_swipe_layout = (SwipeRefreshLayout) findViewById(R.id.video_history_swipe_layout);
        rl_video_history_list = (RecyclerView) findViewById(R.id.rl_video_history_list);
        rl_video_history_list.setLayoutManager(new LinearLayoutManager(context));
        mVideoHistoryAdapter = new VideoHistoryAdapter(context);
        rl_video_history_list.setAdapter(mVideoHistoryAdapter);
        video_history_swipe_layout.setOnRefreshListener(this);
        mVideoHistoryAdapter.setOnItemClickListener(this);
        rl_video_history_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll step so onScrollStateChanged can tell whether the final row
            // is on screen when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new page is requested only when no request is pending, scrolling has stopped,
                // the last adapter row is visible, and either fewer records are held than the
                // server total or the total is not positive. For example, totalCount 25 with 25
                // records held stops paging, while 20 held requests the next page.
                if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mVideoHistoryAdapter.getItemCount()&&(totalCount!=resultList.size()||totalCount<=0)) {
                    currentPage++;
                    getDate();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because initWidget installs a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        // The first page is requested as soon as the view is built, so constructing it already
        // needs a logged-in user.
        getDate();
    }

    @Override
    public void onRefresh() {
        // Refresh starts over from the first page; the success callback then clears the
        // accumulated lists before adding the new results.
        currentPage = 1;
        getDate();
    }

    public void getDate() {
        // Both ids come from the logged-in user; getUserInfo must return a UserInfo or the cast
        // throws.
        String doctorId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId;
        String tenantId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).tenantId;
        VideoOnLineHistoryListRequest mVideoOnLineHistoryListRequest = new VideoOnLineHistoryListRequest(currentPage, doctorId, 10, tenantId);
        // Set before the request goes out so scroll events during the call cannot start another
        // page.
        isLoading = true;
        VideoOnLineUtils.getLiveRecordList(mVideoOnLineHistoryListRequest, new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        isLoading = false;
                        VideoHistoryList mVideoHistoryList = (VideoHistoryList) data;
                        if (null != mVideoHistoryList) {
                            List<VideoHistoryItem> videoList = mVideoHistoryList.resultList;
                            totalCount = mVideoHistoryList.totalCount;
                            // currentPage is read when the response arrives, so a first-page
                            // response replaces earlier content while later pages append.
                            if (currentPage == 1) {
                                resultList.clear();
                                mVideoHistoryItemList.clear();
                            }
                            if (videoList != null) {
                                resultList.addAll(videoList);
                            }
                            if (videoList != null) {
                                for (VideoHistoryItem mVideoHistoryItem : videoList) {
                                    // each playback recording becomes its own list entry
                                    if (mVideoHistoryItem.playbackList!=null && mVideoHistoryItem.playbackList.size() != 0) {
                                        // Each recording supplies its own url and times but takes
                                        // the cover image, playback flag, title and liveModel from
                                        // its parent record. For example a record with two
                                        // recordings plus a record with none yield three rows.
                                        for (PaybackList mPaybackList : mVideoHistoryItem.playbackList) {
                                            VideoHistoryItem item = new VideoHistoryItem();
                                            item.playbackUrl=mPaybackList.playbackUrl;
                                            item.videoFaceUrl=mVideoHistoryItem.videoFaceUrl;
                                            item.startTime=mPaybackList.startTime;
                                            item.endTime=mPaybackList.endTime;
                                            item.createTime=mPaybackList.createTime;
                                            item.whetherPlayBacked=mVideoHistoryItem.whetherPlayBacked;
                                            item.liveTitle=mVideoHistoryItem.liveTitle;
                                            item.liveModel=mVideoHistoryItem.liveModel;
                                            mVideoHistoryItemList.add(item);
                                        }
                                    } else {
                                        VideoHistoryItem item = new VideoHistoryItem();
                                        // A record without recordings is shown exactly as it came
                                        // from the server.
                                        mVideoHistoryItemList.add(mVideoHistoryItem);
                                    }
                                }

                            }
                            // The adapter receives the whole accumulated row list, not only this
                            // page's rows.
                            mVideoHistoryAdapter.addrest(mVideoHistoryItemList);
                            // An empty result after merging shows the empty state and hides the
                            // list; otherwise the status views are hidden and the list shown.
                            if (mVideoHistoryItemList.size() == 0) {
                                load_status_view.showEmptyViewIfNeeded();
                                rl_video_history_list.setVisibility(View.GONE);
                            } else {
                                load_status_view.hideAllStatusView();
                                rl_video_history_list.setVisibility(View.VISIBLE);
                            }
                            video_history_swipe_layout.setRefreshing(false);

                        }
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // Clearing the flag lets a later scroll try again, while the error state
                        // replaces the list and the refresh spinner stops.
                        isLoading = false;
                        load_status_view.showErrorViewIfNeeded();
                        rl_video_history_list.setVisibility(View.GONE);
                        video_history_swipe_layout.setRefreshing(false);
                    }
                }
        );
    }

    @Override
    public void onItemClickListener(int position) {
        // Positions outside the current rows are ignored.
        if (mVideoHistoryItemList == null || mVideoHistoryItemList.size() == 0||position >= mVideoHistoryItemList.size())
            return;
        // A whetherPlayBacked value of 0 only shows a toast and nothing is launched; any other
        // value opens the player with that row's playbackUrl and liveModel.
        if (mVideoHistoryItemList.get(position).whetherPlayBacked == 0) {
            Toast.makeText(getContext(), "转码中，不能播放", Toast.LENGTH_LONG).show();
        } else {
            AdvancedPlayActivity.Builder builderance = new AdvancedPlayActivity.Builder(
                    getContext());
            builderance.launch(mVideoHistoryItemList
                    .get(position).playbackUrl,mVideoHistoryItemList
                    .get(position).liveModel);

        }
    }
}
