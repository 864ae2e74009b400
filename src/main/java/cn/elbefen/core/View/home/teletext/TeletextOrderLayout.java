/*
 * Shows the logged-in doctor's inquiry cards, requested with inquiry type 5, in a paged list with
 * pull-to-refresh, load-more, a load status view and a search entry. Attaching to a window and
 * pulling to refresh both call getGraphicInquiriesList for page 1. Load-more requests the next
 * page instead. Both paths send pages of 10 through PatientNetUtil and pass the result, or null on
 * error, to onPatientListByDoc, which stops the spinner and shows the rows, the empty view or the
 * error view. mPage and mTotalItem are shared between the two request paths.
 */
package cn.elbefen.core.View.home.teletext;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.elbefen.core.Activity.SearchActivity;
import cn.elbefen.core.Adapter.CardListItemAdapter;
import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.core.Net.Request.TeletextCardListRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.PatientNetUtil;
import cn.elbefen.core.View.search.SearchLayout;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.loadstatus.LoadStatusView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

/**
 * 图文预约
 */

public class TeletextOrderLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LoadStatusView.CallBack {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CardListItemAdapter mAdapter;
    /**
     * totalCount of the last successful response; while it is 0, load-more ends immediately.
     */
    private int mTotalItem = 0;
    /**
     * 1-based page of the latest request; getGraphicInquiriesList resets it and load-more advances
     * it.
     */
    private int mPage = 1;
    private LoadStatusView mLoadStatus;

    public TeletextOrderLayout(Context context) {
        super(context);
        initViews();
    }

    public TeletextOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TeletextOrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_teletext_order, this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        //设置主题颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mLoadStatus = (LoadStatusView) findViewById(R.id.load_status_view);
        mLoadStatus.setCallBack(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_list);

        mAdapter = new CardListItemAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // The empty view is shown from the start, until the first load on attach hides it.
        mLoadStatus.showEmptyViewIfNeeded();

        // Opens SearchActivity, telling it through OPEN_FROM which screen opened it.
        findViewById(R.id.view_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext() , SearchActivity.class);
                i.putExtra(SearchActivity.OPEN_FROM, SearchLayout.SEARCH_FROM_TEXLETEXT);
                getContext().startActivity(i);
            }
        });
    }

    @Override
    public void onLoadStatusRefresh() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach to a window reloads page 1, so the list is fetched again whenever the view
        // is reattached.
        getGraphicInquiriesList();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onRefresh() {
        getGraphicInquiriesList();
    }

    @Override
    public void onLoadMoreRequested() {

        // Stops once the loaded rows reach the server total; for example, 20 rows of 25 asks for
        // page 3, while 25 of 25 ends.
        if (mAdapter.getData().size() >= mTotalItem) {
            try {
                mAdapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String doctorId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId;
            // With no doctorId nothing is requested and mPage stays unchanged.
            if (!TextUtils.isEmpty(doctorId)) {
                mPage++;
                mLoadStatus.hideAllStatusView();
                mSwipeRefreshLayout.setRefreshing(true);

                // The same single-entry type list holding 5 is built for every request, here and
                // in getGraphicInquiriesList.
                ArrayList<Integer> mInquiryType = new ArrayList<>();
                mInquiryType.add(5);

                PatientNetUtil.getGraphicInquiriesList(new TeletextCardListRequest(doctorId,
                        String.valueOf(mPage), String.valueOf(10), mInquiryType), new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        onPatientListByDoc((TeletextCardInfoList) t);
                    }

                    @Override
                    public void onError(String errorCode, int optType, String errorMsg) {
                        // A failed next page takes the same path as a failed refresh and shows the
                        // error view. mPage steps back so the same page is requested again.
                        mPage--;
                        onPatientListByDoc(null);
                        mAdapter.loadMoreFail();
                    }
                });
            }
        }
    }

    /**
     * Shared result handler for both request paths; null means the request failed.
     */
    private void onPatientListByDoc(TeletextCardInfoList t) {

        mSwipeRefreshLayout.setRefreshing(false);
        mLoadStatus.hideAllStatusView();

        // Only a getCerStatus() of 5 lets the response through; other values show the empty view
        // without touching the list.
        if (5 == ApplicationImpl.getCerStatus()) {
            if (t != null) {
                mTotalItem = t.totalCount;
                // mPage > 1 tells the adapter whether this is a later page; page 1 passes false.
                mAdapter.updateCommonCardList(2, t, mPage > 1);
                // Pages hold 10 rows, so 10 rows leaves load-more open and 9 or fewer ends it.
                if (t.resultList.size() > 9) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                // A total of 0 clears the list and shows the empty view instead.
                if (mTotalItem == 0) {
                    mAdapter.updateCommonCardList(2, null, false);
                    mLoadStatus.showEmptyViewIfNeeded();
                }
            } else {
                mLoadStatus.showErrorViewIfNeeded();
            }
        } else {
            mLoadStatus.showEmptyViewIfNeeded();
        }
    }

    private void getGraphicInquiriesList() {
        String doctorId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId;
        // An empty doctorId only stops the spinner; the list and the status views are left as they
        // are.
        if (!TextUtils.isEmpty(doctorId)) {
            mLoadStatus.hideAllStatusView();
            mSwipeRefreshLayout.setRefreshing(true);
            // The page is reset before the request, so it asks for page 1 and its result is
            // handled as a first page.
            mPage = 1;
            ArrayList<Integer> mInquiryType = new ArrayList<>();
            mInquiryType.add(5);
            PatientNetUtil.getGraphicInquiriesList(new TeletextCardListRequest(doctorId,
                    String.valueOf(mPage), String.valueOf(10), mInquiryType), new IBaseCallBack() {
                @Override
                public void onSuccess(Object t) {
                    onPatientListByDoc((TeletextCardInfoList) t);
                }

                @Override
                public void onError(String errorCode, int optType, String errorMsg) {
                    onPatientListByDoc(null);
                }
            });
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
