/*
 * A self-contained list widget: a swipe-refresh container around a RecyclerView whose
 * HomeListItemAdapter is paged in steps of 10 by offset. Every load goes through the presenter,
 * and the reply returns in onConsultationList, which updates the adapter, the load-more state, the
 * empty view and a one-minute redraw timer. mOffset and mTotalItem are the paging state shared by
 * refresh, load-more and the reply handler. EventBus registration follows attach and detach, so
 * login and logout events reload or clear the list only while the view is on screen.
 */
package cn.elbefen.core.View.home.videoreview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import cn.elbefen.core.Adapter.HomeListItemAdapter;
import cn.elbefen.core.Module.CardInfoList;
import cn.elbefen.core.Module.PageCardList;
import cn.elbefen.core.Net.Request.UnVisitPatienRequest;
import cn.elbefen.core.R;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.framework.mvp.BasicControlLayout;
import cn.elbefen.sso.model.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoReviewListLayout extends BasicControlLayout<VideoReviewListContract.View, VideoReviewListContract.Presenter>
        implements VideoReviewListContract.View, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomeListItemAdapter mAdapter;
    protected ViewStub mStubEmpty;
    protected View mLayoutEmpty;

    /**
     * Message code the handler reacts to by rebinding every row of the adapter.
     */
    private final int MESSAGE_COUNT_DOWN = 0x01;
    /**
     * 1 * 60 * 1000 = 60000 ms between redraws.
     */
    public static final int COUNTDOWN_OF_REMAINING_TIME = 1 * 60 * 1000;//倒计时1分钟间隔
    private Runnable mRunnable = null;
    /**
     * Offset of the page last requested: 0 for the first page, then 10, 20 and so on; it is reset
     * to 0 on every refresh.
     */
    private int mOffset = 0;
    /**
     * totalCount from the last successful reply; load-more stops once the adapter holds this many
     * items.
     */
    private int mTotalItem = 0;

    /**
     * A no-argument Handler uses the looper of the thread that builds the view, and the redraw
     * runs there.
     */
    Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_COUNT_DOWN:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public VideoReviewListLayout(Context context) {
        super(context);
        initViews(getLayoutResId());
    }

    public VideoReviewListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(getLayoutResId());
    }

    public VideoReviewListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(getLayoutResId());
    }

    /**
     * The first call creates a runnable that sends the redraw message and then re-posts itself
     * every 60000 ms. Later calls remove the pending post before scheduling again, so each reply
     * restarts the countdown instead of adding a second chain.
     */
    private void startCountDownRemainingTime() {
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Message message = new Message();
                        message.what = MESSAGE_COUNT_DOWN;
                        mMainHandler.sendMessage(message);
                        mMainHandler.postDelayed(this, COUNTDOWN_OF_REMAINING_TIME);
                    } catch (Exception e) {
                    }
                }
            };
            mMainHandler.postDelayed(mRunnable, COUNTDOWN_OF_REMAINING_TIME);
        } else {
            mMainHandler.removeCallbacks(mRunnable);
            mMainHandler.postDelayed(mRunnable, COUNTDOWN_OF_REMAINING_TIME);
        }
    }

    @LayoutRes
    public static int getLayoutResId() {
        return R.layout.layout_homeconsultationlist;
    }

    /**
     * inflate() attaches the layout to this view, so the findViewById calls below search inside
     * it; mStubEmpty must be set here before any empty-view call.
     */
    public void initViews(@LayoutRes int layout) {
        inflate(getContext(), layout, this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.view_image_list);
        mAdapter = new HomeListItemAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        // 空数据
        mStubEmpty = (ViewStub) findViewById(R.id.layout_empty);
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached in mLayoutEmpty and
     * reused on later calls.
     */
    private void inflateEmptyStubIfNeeded() {
        if (mStubEmpty == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }

        if (mLayoutEmpty == null) {
            mLayoutEmpty = mStubEmpty.inflate();
        }
    }

    private void showEmptyViewIfNeeded() {
        inflateEmptyStubIfNeeded();

        mLayoutEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until the empty stub has been inflated at least once.
     */
    private void hideEmptyView() {
        if (mLayoutEmpty != null && mLayoutEmpty.getVisibility() == View.VISIBLE) {
            mLayoutEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Registering here is balanced by the unregister in onDetachedFromWindow. The first page is
     * loaded only when a presenter exists and the user has a doctorId.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);

        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        String doctorId = userInfo.doctorId;
        if (getPresenter() != null && !TextUtils.isEmpty(doctorId)) {
            hideEmptyView();
            mSwipeRefreshLayout.setRefreshing(true);
            mOffset = 0;
            // The request always carries offset 0 and a page size of 10, both as strings.
            getPresenter().getUnVisitPatientList(new UnVisitPatienRequest(doctorId, String.valueOf(mOffset), String.valueOf(10)));
        }
    }

    /**
     * Clearing all callbacks stops the redraw chain, but mRunnable stays set, so the next reply
     * reschedules it through the else branch.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public VideoReviewListContract.Presenter createPresenter() {
        return new VideoReviewListPresenter();
    }

    @Subscribe
    public void onEventMainThread(NotifyEvent event) {
        if ("MSG_USER_LOGIN_SUCESS".equals(event.getMsg())) {
            UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
            String doctorId = userInfo.doctorId;
            if (getPresenter() != null && !TextUtils.isEmpty(doctorId) && mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
                hideEmptyView();
                mSwipeRefreshLayout.setRefreshing(true);
                mOffset = 0;
                getPresenter().getUnVisitPatientList(new UnVisitPatienRequest(doctorId, String.valueOf(mOffset), String.valueOf(10)));
            }
        } else if ("MSG_USER_LOGOUT_SUCCESS".equals(event.getMsg())) {
            showEmptyViewIfNeeded();
            mAdapter.updateMultiConsultationList(null, false);
        }
    }

    @Override
    public void onRefresh() {
        if (getPresenter() != null) {
            hideEmptyView();
            mSwipeRefreshLayout.setRefreshing(true);
            mOffset = 0;
            UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
            String doctorId = userInfo.doctorId;
            getPresenter().getUnVisitPatientList(new UnVisitPatienRequest(doctorId, String.valueOf(mOffset), String.valueOf(10)));
        }
    }


    @Override
    public void onLoadMoreRequested() {
        if (mAdapter.getData().size() < mTotalItem && mOffset < mTotalItem) {
            if (getPresenter() != null) {
                mOffset = mOffset + 10;
                hideEmptyView();
                mSwipeRefreshLayout.setRefreshing(true);
                UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
                String doctorId = userInfo.doctorId;
                getPresenter().getUnVisitPatientList(new UnVisitPatienRequest(doctorId, String.valueOf(mOffset), String.valueOf(10)));
            }
        } else {
            try {
                mAdapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConsultationList(PageCardList pageCardList) {
        mSwipeRefreshLayout.setRefreshing(false);
        hideEmptyView();
        //只有认证用户才显示列表，否则显示空页面
        if (5 == ApplicationImpl.getCerStatus()) {
            if (pageCardList != null) {
                mTotalItem = pageCardList.totalCount;
                CardInfoList cardInfoList = pageCardList.resultList;

                // The second argument is true only for pages after the first (mOffset >= 10), so
                // offset 0 replaces the list and later offsets add to it.
                mAdapter.updateMultiConsultationList(cardInfoList, (mOffset >= 10) ? true : false);
                // A full page of 10 means more may follow. For example, 7 items marks the end of
                // loading.
                if (cardInfoList.size() > 9) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                //如果总的数量为0，也要显示空页面
                if (mTotalItem == 0) {
                    mAdapter.updateMultiConsultationList(null, false);
                    showEmptyViewIfNeeded();
                }
                //开启剩余过期的倒计时线程
                startCountDownRemainingTime();
            } else if (mOffset >= 10) {
                // A failed load-more page is requested again from the same offset on retry.
                mOffset = mOffset - 10;
                mAdapter.loadMoreFail();
            }
        } else {
            showEmptyViewIfNeeded();
        }
    }
}
