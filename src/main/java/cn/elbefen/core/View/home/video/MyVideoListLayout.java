/*
 * Shows the signed-in doctor's own videos in a two-column paged grid, with pull-to-refresh,
 * load-more, an empty placeholder and a praise-count child view. getAuthorList resets to page 1
 * and is triggered by onResume, pull-to-refresh and the load-status retry. onLoadMoreRequested
 * fetches the next page until the adapter holds as many items as the last reported total. Both
 * paths end in onAuthorListData, which uses the shared mPage and mTotalItem to choose between
 * replacing and appending and to decide whether more pages remain. Item taps are forwarded to an
 * outside listener, and the add-video button opens the recorder.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.elbefen.core.Adapter.CardListItemAdapter;
import cn.elbefen.core.Adapter.ColumTwoItemSpaceDecoration;
import cn.elbefen.core.Module.Video.VideoAuthorList;
import cn.elbefen.core.Net.Request.AuthorVideoListRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.CheckPermissionUtil;
import cn.elbefen.core.Utils.Net.VideoNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.base.IViewStateChangeListener;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.framework.tencentvideo.TCVideoRecordActivity;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.loadstatus.LoadStatusView;
import cn.elbefen.uikit.popup.VideoMorePopup;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class MyVideoListLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LoadStatusView.CallBack, IViewStateChangeListener {
    private LoadStatusView mLoadStatus;            //动画Loading
    private MyVideoPraiseLayout mMyVideoPraiseLayout;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CardListItemAdapter mAdapter;    //填充
    /**
     * mPage is the 1-based page last requested. mTotalItem holds the totalCount from the last
     * successful response, which onLoadMoreRequested compares against the adapter's item count.
     */
    private int mPage = 1;
    private int mTotalItem = 0;
    private View video_empty;
    private TextView button_add_video;
    private VideoMorePopup mVideoMorePopup;
    /**
     * When this equals "H5", only the page-1 request carries the extra "1" argument; load-more
     * requests never do.
     */
    private String isH5 = "";        //来自h5

    public MyVideoListLayout(Context context) {
        super(context);
        initViews();
    }

    public MyVideoListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MyVideoListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setIsH5(String isH5) {
        this.isH5 = isH5;
        // mAdapter is created during construction, so this can be called any time after the view
        // exists.
        mAdapter.setIsH5(isH5);
    }

    @Override
    public void onResume() {
        // Each resume reloads from page 1, which replaces any pages appended earlier.
        getAuthorList();
        if (mMyVideoPraiseLayout != null) {
            mMyVideoPraiseLayout.onResume();
        }
    }

    public void initViews() {
        inflate(getContext(), R.layout.layout_homemyvideolist, this);

        mLoadStatus = (LoadStatusView) findViewById(R.id.load_status_view);
        mLoadStatus.setCallBack(this);
        video_empty = findViewById(R.id.video_empty);
        button_add_video = (TextView) findViewById(R.id.button_add_video);

        mMyVideoPraiseLayout = (MyVideoPraiseLayout) findViewById(R.id.view_praise_count);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.view_teletext_list);
        mAdapter = new CardListItemAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Items are spaced by 27 units on a two-span grid.
        mRecyclerView.addItemDecoration(new ColumTwoItemSpaceDecoration(27));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        button_add_video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recorder opens only when hasPermission returns true; otherwise the click
                // does nothing here.
                if (CheckPermissionUtil.hasPermission(getContext())) {
                    Intent intent = new Intent(getContext(), TCVideoRecordActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });

        mAdapter.setOnVideoItemListener(new CardListItemAdapter.OnVideoItemListener() {
            @Override
            public void onVideoItem(String videoId) {
                // With no outside listener set, item taps are dropped.
                if (mOnVideoItemListener != null) {
                    mOnVideoItemListener.onVideoItem(videoId);
                }
            }
        });

    }

    @Override
    public void onLoadStatusRefresh() {
        getAuthorList();
    }

    private void getAuthorList() {
        // A missing doctorId returns before any indicator changes, so the list stays as it was.
        String doctorId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId;

        if (TextUtils.isEmpty(doctorId))
            return;

        mLoadStatus.hideAllStatusView();
        video_empty.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(true);
        // The page is reset before the request so that onAuthorListData sees mPage <= 1 and
        // replaces the list instead of appending.
        mPage = 1;

        AuthorVideoListRequest mAuthorVideoListRequest;
        if (isH5 != null && isH5.equals("H5")) {
            // Each request asks for 10 items.
            mAuthorVideoListRequest = new AuthorVideoListRequest(doctorId, mPage, 10, "1");
        } else {
            mAuthorVideoListRequest = new AuthorVideoListRequest(doctorId, mPage, 10);
        }


        VideoNetUtil.authorList(getContext(), mAuthorVideoListRequest, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                onAuthorListData((VideoAuthorList) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Passing null sends a failure into the error-view branch of onAuthorListData.
                onAuthorListData(null);

            }
        });

    }

    @Override
    public void onRefresh() {
        getAuthorList();
        if (mMyVideoPraiseLayout != null) {
            // Pull-to-refresh also reloads the praise counts.
            mMyVideoPraiseLayout.getDateList();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The praise counts are reloaded on every load-more request as well.
        if (mMyVideoPraiseLayout != null) {
            mMyVideoPraiseLayout.getDateList();
        }
        // For example, with totalCount 23 and 20 items loaded, page 3 is fetched; once 23 or more
        // items are held, loading ends.
        if (mAdapter.getData().size() >= mTotalItem) {
            try {
                mAdapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String doctorId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId;

            if (TextUtils.isEmpty(doctorId))
                return;

            // The page is advanced before the request. A failure steps mPage back and stops the
            // refresh and load-more indicators.
            mPage += 1;
            // The page number captured here lets the callbacks detect that mPage changed in the
            // meantime, for example because getAuthorList reset it to 1.
            final int requestPage = mPage;

            mLoadStatus.hideAllStatusView();
            video_empty.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(true);

            VideoNetUtil.authorList(getContext(), new AuthorVideoListRequest(doctorId, mPage, 10), new IBaseCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // A response for a page that is no longer current is ignored, so it neither
                    // appends stale items nor clears the refresh indicator.
                    if (requestPage != mPage) {
                        return;
                    }
                    onAuthorListData((VideoAuthorList) data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    if (requestPage != mPage) {
                        return;
                    }
                    mPage -= 1;
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.loadMoreFail();
                }
            });
        }
    }

    private void onAuthorListData(VideoAuthorList type) {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadStatus.hideAllStatusView();
        video_empty.setVisibility(View.GONE);
        // List data is shown only when getCerStatus returns 5; any other status shows the empty
        // placeholder whatever the response held.
        if (5 == ApplicationImpl.getCerStatus()) {
            if (type != null) {
                mTotalItem = type.totalCount;
                // Pages after the first are appended and page 1 replaces the list; 10 is the page
                // size.
                mAdapter.updateVideoCard(10, type, mPage <= 1 ? false : true);
                // A full page of 10 means more may follow. A shorter page, for example 7 items,
                // marks the end.
                if (type.resultList.size() > 9) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                if (mTotalItem > 0) {
                    mLoadStatus.hideAllStatusView();
                }
                // A total of zero clears the adapter and shows the empty placeholder instead of an
                // empty grid.
                if (mTotalItem == 0) {
                    mAdapter.updateVideoCard(10, null, false);
                    video_empty.setVisibility(View.VISIBLE);
                }
            } else {
                mLoadStatus.showErrorViewIfNeeded();
            }
        } else {
            video_empty.setVisibility(View.VISIBLE);
        }

    }


    private OnVideoClickistener mOnVideoItemListener;

    public void setOnVideoItemListener(OnVideoClickistener onVideoItemListener) {
        mOnVideoItemListener = onVideoItemListener;
    }

    public interface OnVideoClickistener {
        void onVideoItem(String videoId);
    }

}
