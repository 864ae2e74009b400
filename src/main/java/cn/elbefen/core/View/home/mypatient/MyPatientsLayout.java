/*
 * Shows the logged-in doctor's patients as a paged card list with pull-to-refresh, load-more and a
 * search box that opens SearchActivity. Each attach to the window and each pull-to-refresh reload
 * page 1. Load-more asks for mPage+1 only while the adapter holds fewer items than the server's
 * totalCount. Both paths send the doctorId, a page number, a page size of 10 and a single status
 * value of 5. Each response, or null on error, goes through onMyPatientList, which updates the
 * adapter, the load-more footer and the empty or error view.
 */
package cn.elbefen.core.View.home.mypatient;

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

public class MyPatientsLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LoadStatusView.CallBack {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CardListItemAdapter mAdapter;
    /**
     * 1-based page of the latest request. It is reset to 1 on reload, raised before a load-more
     * request and lowered again if that request fails.
     */
    private int mPage = 1;
    /**
     * totalCount from the last successful response. Load-more stops once the adapter holds this
     * many items.
     */
    private int mTotalItem = 0;
    private RecyclerView mRecyclerView;
    private LoadStatusView mLoadStatus;

    public MyPatientsLayout(Context context) {
        super(context);
        initViews();
    }

    public MyPatientsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MyPatientsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_mypatients, this);
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mLoadStatus = findViewById(R.id.load_status_view);
        mLoadStatus.setCallBack(this);
        mRecyclerView = findViewById(R.id.recycle_list);
        mAdapter = new CardListItemAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Registers this layout so the adapter calls onLoadMoreRequested when the list reaches its
        // end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.view_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra(SearchActivity.OPEN_FROM, SearchLayout.SEARCH_FROM_TEXLETEXT);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadStatusRefresh() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads page 1 each time the view is attached, so a reattached view always shows a fresh
        // list.
        getPatientListByDoc();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onRefresh() {
        getPatientListByDoc();
    }

    @Override
    public void onLoadMoreRequested() {
        // Once the adapter holds totalCount items, only the end footer is shown and no request is
        // sent. Before any successful load mTotalItem is 0, so every load-more request stops here.
        if (mAdapter.getData().size() >= mTotalItem) {
            try {
                mAdapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
            String doctorId = userInfo.doctorId;
            if (!TextUtils.isEmpty(doctorId)) {
                // The page is raised before the request so onMyPatientList sees mPage > 1 and
                // appends. For example, after page 1 this asks for page 2.
                mPage++;
                mLoadStatus.hideAllStatusView();
                mSwipeRefreshLayout.setRefreshing(true);
                ArrayList<Integer> status = new ArrayList<>();
                status.add(5);
                PatientNetUtil.getPatientListByDoc(new TeletextCardListRequest(doctorId, String.valueOf(mPage), String.valueOf(10), status), new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        onMyPatientList((TeletextCardInfoList) result);
                    }

                    @Override
                    public void onError(String module, int showType, String errMsg) {
                        // Rolls the page back so the next load-more asks for the same page again.
                        // It then marks the footer as failed before the shared handler runs with
                        // null.
                        mPage--;
                        mAdapter.loadMoreFail();
                        onMyPatientList(null);
                    }
                });
            }
        }
    }

    /**
     * 获取到医生名下的患者列表
     *
     * @param dataList
     */
    public void onMyPatientList(TeletextCardInfoList dataList) {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadStatus.hideAllStatusView();
        // The response is used only when getCerStatus() returns 5. Any other value shows the empty
        // view whatever the data.
        if (5 == ApplicationImpl.getCerStatus()) {
            if (dataList != null) {
                mTotalItem = dataList.totalCount;
                // Page 1 replaces the adapter's list and later pages are appended. With mPage 2
                // the third argument is true.
                mAdapter.updateCommonCardList(3, dataList, mPage <= 1 ? false : true);
                // 10 or more results mean more may follow and load-more stays open. Fewer mean
                // this was the last page: 7 results show the end footer.
                if (dataList.resultList.size() > 9) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                // A total of zero clears the list and shows the empty view, after the footer was
                // already set above.
                if (mTotalItem == 0) {
                    mAdapter.updateCommonCardList(3, null, false);
                    mLoadStatus.showEmptyViewIfNeeded();
                }
            } else {
                // Null means the request failed, so the error view is shown instead.
                mLoadStatus.showErrorViewIfNeeded();
            }
        } else {
            mLoadStatus.showEmptyViewIfNeeded();
        }
    }

    /**
     * Reloads from the first page for both attach and pull-to-refresh. Errors reach
     * onMyPatientList as null.
     */
    private void getPatientListByDoc() {
        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        String doctorId = userInfo.doctorId;
        // Without a doctorId no request is sent, the spinner is stopped and the list is left unchanged.
        if (!TextUtils.isEmpty(doctorId)) {
            mLoadStatus.hideAllStatusView();
            mSwipeRefreshLayout.setRefreshing(true);
            // Resetting to 1 here makes onMyPatientList replace the list instead of appending to
            // it.
            mPage = 1;
            ArrayList<Integer> status = new ArrayList<>();
            status.add(5);
            PatientNetUtil.getPatientListByDoc(new TeletextCardListRequest(doctorId, String.valueOf(mPage), String.valueOf(10), status), new IBaseCallBack() {
                @Override
                public void onSuccess(Object result) {
                    onMyPatientList((TeletextCardInfoList) result);
                }

                @Override
                public void onError(String module, int showType, String errMsg) {
                    onMyPatientList(null);
                }
            });
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

}
