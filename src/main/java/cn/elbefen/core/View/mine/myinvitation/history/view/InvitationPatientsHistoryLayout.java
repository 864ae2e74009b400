/*
 * Shows the patient invitation history as a paged list with pull-to-refresh, load-more and a
 * status view that can also trigger a reload. onResume, onRefresh and onLoadStatusRefresh all
 * reload page 1. onLoadMoreRequested moves to the next 1-based page with a size of 10. Every
 * response goes to updateDocInvitationPatientHisInfo, where null stands for failure. That method
 * replaces or appends rows, ends or continues load-more, writes the total to tab 1's badge, and
 * shows the empty or error view. Requests are sent only while the logged-in user has both an
 * account id and a tenant id, although the request itself carries only the page number and size.
 */
package cn.elbefen.core.View.mine.myinvitation.history.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.elbefen.core.Adapter.CardListItemAdapter;
import cn.elbefen.core.Module.invitation.DocInvitationPatientHisInfoList;
import cn.elbefen.core.Net.Request.DocInvitationPatientRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.TitanDoctorNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.base.IViewStateChangeListener;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.framework.base.CustomTabLayout;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.loadstatus.LoadStatusView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class InvitationPatientsHistoryLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LoadStatusView.CallBack, IViewStateChangeListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadStatusView mLoadStatus;
    private RecyclerView mRecyclerView;
    private CardListItemAdapter mAdapter;
    private CustomTabLayout mCustomTabLayout;
    /**
     * 1-based page number of the latest request. It resets to 1 on every reload and goes up by one
     * for each load-more.
     */
    private int mPage = 1;
    /**
     * Total number of records reported by the last successful response, shown as the badge on tab
     * 1.
     */
    private int mTotalItem = 0;

    public InvitationPatientsHistoryLayout(Context context) {
        super(context);
        initViews();
    }

    public InvitationPatientsHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InvitationPatientsHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_invitation_patients_history, this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLoadStatus = (LoadStatusView) findViewById(R.id.load_status_view);
        mLoadStatus.setCallBack(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_list);
        mAdapter = new CardListItemAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Optional; while it is unset, the badge updates in updateDocInvitationPatientHisInfo are
     * skipped.
     */
    public void setCustomTabLayout(CustomTabLayout tabLayout) {
        this.mCustomTabLayout = tabLayout;
    }

    @Override
    public void onResume() {
        getDocInvitationPatientHis();
    }

    /**
     * Retrying from the status view reloads from page 1, the same as a pull-to-refresh.
     */
    @Override
    public void onLoadStatusRefresh() {
        getDocInvitationPatientHis();
    }

    @Override
    public void onRefresh() {
        getDocInvitationPatientHis();
    }

    @Override
    public void onLoadMoreRequested() {
        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        // The ids are checked even though the request does not send them, so nothing is loaded
        // while the login data is incomplete.
        if (TextUtils.isEmpty(userInfo.docAccountId) || TextUtils.isEmpty(userInfo.tenantId)) {
            return;
        }
        // The page number goes up before the request is made. For example, after the first load,
        // page 2 is requested, covering records 11 to 20.
        mPage = mPage + 1;
        mLoadStatus.hideAllStatusView();
        mSwipeRefreshLayout.setRefreshing(true);
        TitanDoctorNetUtil.getDocInvitationPatientHis(getContext(), new DocInvitationPatientRequest(String.valueOf(mPage), String.valueOf(10)),
                new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        updateDocInvitationPatientHisInfo((DocInvitationPatientHisInfoList) data);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // The failed step is undone so a retry asks for the same page; for
                        // example, 3 goes back to 2.
                        mPage = mPage - 1;
                        updateDocInvitationPatientHisInfo(null);
                        mAdapter.loadMoreFail();
                    }
                });
    }

    private void updateDocInvitationPatientHisInfo(DocInvitationPatientHisInfoList docInvitationPatientHisInfoList) {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadStatus.hideAllStatusView();
        if (docInvitationPatientHisInfoList != null) {
            mTotalItem = docInvitationPatientHisInfoList.totalCount;
            // The append flag is true only for pages after the first. Page 1 replaces the list.
            mAdapter.updateDocInvitationPatientHisList(5, docInvitationPatientHisInfoList, mPage > 1);
            // Ten rows (more than 9) fill a page, so load-more stays active. Fewer rows mean this
            // was the last page.
            if (docInvitationPatientHisInfoList.resultList.size() > 9) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
            if (mCustomTabLayout != null) {
                // An empty string clears the badge instead of showing "0".
                String setString = mTotalItem > 0 ? String.valueOf(mTotalItem) : "";
                mCustomTabLayout.setTabCornerMarker(1, setString);
            }
            // With a total of zero, the list is cleared (null data, no append) and the empty view
            // is shown.
            if (mTotalItem == 0) {
                mAdapter.updateDocInvitationPatientHisList(5, null, false);
                mLoadStatus.showEmptyViewIfNeeded();
            }
        } else {
            // On failure only the error view is shown; the badge keeps the last count it was
            // given.
            mLoadStatus.showErrorViewIfNeeded();
        }
    }

    /**
     * Full reload that resets to page 1 so the response replaces every row, including those added
     * by load-more.
     */
    private void getDocInvitationPatientHis() {
        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        if (TextUtils.isEmpty(userInfo.docAccountId) || TextUtils.isEmpty(userInfo.tenantId)) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        mPage = 1;
        TitanDoctorNetUtil.getDocInvitationPatientHis(getContext(), new DocInvitationPatientRequest(String.valueOf(mPage), String.valueOf(10)),
                new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        updateDocInvitationPatientHisInfo((DocInvitationPatientHisInfoList) data);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        updateDocInvitationPatientHisInfo(null);
                    }
                });
    }
}
