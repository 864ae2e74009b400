/*
 * Shows one paged list of pre-consultation entries for a category and department, with
 * pull-to-refresh and load-more. onResume and pull-to-refresh reload page 1. Load-more fetches
 * mPage+1 while the adapter holds fewer items than mTotalItem. Each successful page goes through
 * updatePreConsultationInfo, which rebuilds mTotalItem from the page number and size, updates the
 * adapter and footer, and writes the count onto tab 0 of an optional CustomTabLayout. category is
 * sent with every request and is null until setCategory runs.
 */
package cn.elbefen.core.View.home.preConsultation;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.elbefen.core.Activity.PreConsultatioinActivity;
import cn.elbefen.core.Adapter.PreConsultationListItemAdapter;
import cn.elbefen.core.Module.preConsultation.PreConsultationInfo;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.TeletextNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.base.IViewStateChangeListener;
import cn.elbefen.framework.base.CustomTabLayout;
import cn.elbefen.uikit.loadstatus.LoadStatusView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class PreConsultationFragmentLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LoadStatusView.CallBack, IViewStateChangeListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PreConsultationListItemAdapter mAdapter;
    private CustomTabLayout mCustomTabLayout;
    private int mPage = 1;
    private int mTotalItem = 0;
    private RecyclerView mRecyclerView;
    private LoadStatusView mLoadStatus;
    /**
     * Category as a string, set by setCategory and null until then.
     */
    private String category;
    /**
     * Read once from the hosting activity while the views are built.
     */
    private String deptId;

    public PreConsultationFragmentLayout(Context context) {
        super(context);
        initViews();
    }

    public PreConsultationFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PreConsultationFragmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCategory(int mCategory) {
        this.category = String.valueOf(mCategory);
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_preconsultation_fragment, this);
        // The context must be a PreConsultatioinActivity, otherwise this cast throws
        // ClassCastException during construction.
        deptId = ((PreConsultatioinActivity) getContext()).getDeptId();
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mLoadStatus = findViewById(R.id.load_status_view);
        mLoadStatus.setCallBack(this);
        mRecyclerView = findViewById(R.id.recycle_list);
        mAdapter = new PreConsultationListItemAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setCustomTabLayout(CustomTabLayout tabLayout) {
        mCustomTabLayout = tabLayout;
    }

    @Override
    public void onResume() {
        // Each resume reloads from page 1; attach and detach add nothing here.
        getPreConsultationList();
    }

    @Override
    public void onLoadStatusRefresh() {

    }

    @Override
    public void onRefresh() {
        getPreConsultationList();
    }

    @Override
    public void onLoadMoreRequested() {
        // mTotalItem is one above the loaded count only while the last page was full. With 10
        // loaded it is 11, so another page is requested; with 7 loaded it is 7, so loading stops.
        if (mAdapter.getData().size() >= mTotalItem) {
            try {
                mAdapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Raised before the request so the result is appended and mTotalItem is computed for
            // this page.
            mPage++;
            mLoadStatus.hideAllStatusView();
            mSwipeRefreshLayout.setRefreshing(true);
            TeletextNetUtil.getPreConsultationList(category, mPage, 10, deptId, new IBaseCallBack() {
                @Override
                public void onSuccess(Object result) {
                    updatePreConsultationInfo((List<PreConsultationInfo>) result);
                }

                @Override
                public void onError(String module, int showType, String errMsg) {
                    // On failure the page is rolled back and only the footer shows the error. The
                    // list and status views stay as they were.
                    mPage--;
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.loadMoreFail();
                }
            });
        }
    }

    private void updatePreConsultationInfo(List<PreConsultationInfo> dataList) {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadStatus.hideAllStatusView();
        if (dataList != null) {
            // The server sends no total: the items loaded so far, plus one while the page just
            // returned was full, so the load-more check asks for the next page only then.
            mTotalItem = (mPage - 1) * 10 + dataList.size() + (dataList.size() > 9 ? 1 : 0);
            // Page 1 replaces the list and later pages append.
            mAdapter.updatePreConsultationList(1, dataList, mPage > 1 ? true : false);
            // Ten or more results keep load-more open; fewer show the end footer.
            if (dataList.size() > 9) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
            if (null != mCustomTabLayout) {
                // Tab 0 always gets the count, or an empty string when it is zero. For example,
                // page 2 with 4 results gives (2-1)*10+4+0 = 14.
                String countText = mTotalItem > 0 ? String.valueOf(mTotalItem) : "";
                mCustomTabLayout.setTabCornerMarker(0, countText);
            }
            // This is zero only when page 1 comes back empty, so the list is cleared and the empty
            // view shown.
            if (mTotalItem == 0) {
                mAdapter.updatePreConsultationList(1, null, false);
                mLoadStatus.showEmptyViewIfNeeded();
            }
        } else {
            // A null list, as passed on a page-1 error, shows the empty view rather than an error
            // view.
            mLoadStatus.showEmptyViewIfNeeded();
        }
    }

    /**
     * Unlike load-more, this does not hide the status views first and leaves that to
     * updatePreConsultationInfo.
     */
    private void getPreConsultationList() {
        mSwipeRefreshLayout.setRefreshing(true);
        mPage = 1;
        TeletextNetUtil.getPreConsultationList(category, mPage, 10, deptId, new IBaseCallBack() {
            @Override
            public void onSuccess(Object result) {
                updatePreConsultationInfo((List<PreConsultationInfo>) result);
            }

            @Override
            public void onError(String module, int showType, String errMsg) {
                updatePreConsultationInfo(null);
            }
        });
    }

}
