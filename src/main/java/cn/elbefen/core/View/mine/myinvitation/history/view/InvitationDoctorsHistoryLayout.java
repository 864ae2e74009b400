/*
 * Shows the doctor invitation history as a paged list with pull-to-refresh and load-more. onResume
 * and onRefresh reload from offset 0, and onLoadMoreRequested moves the offset forward by the page
 * size of 10 before asking for the next page. Both requests go through TitanDoctorNetUtil, and
 * both callbacks pass their result to updateDocInvitationDocHisInfo, where null stands for
 * failure. That method replaces or appends the adapter rows, decides whether load-more may
 * continue, writes the total count to tab 0's badge, and shows the empty or error view. No request
 * is sent while the logged-in user has an empty account id or tenant id.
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
import cn.elbefen.core.Module.invitation.DocInvitationDocHisInfoList;
import cn.elbefen.core.Net.Request.DocInvitationHisRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.TitanDoctorNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.base.IViewStateChangeListener;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.framework.base.CustomTabLayout;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.loadstatus.LoadStatusView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class InvitationDoctorsHistoryLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LoadStatusView.CallBack, IViewStateChangeListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadStatusView mLoadStatus;
    private RecyclerView mRecyclerView;
    private CardListItemAdapter mAdapter;
    private CustomTabLayout mCustomTabLayout;
    /**
     * Index of the first record in the latest request. It is 0 for a fresh load and grows by 10
     * with each load-more.
     */
    private int mOffset = 0;
    /**
     * Total number of records reported by the last successful response, shown as the tab badge.
     */
    private int mTotalItem = 0;

    public InvitationDoctorsHistoryLayout(Context context) {
        super(context);
        initViews();
    }

    public InvitationDoctorsHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InvitationDoctorsHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_invitation_doctors_history, this);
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
     * Optional; while it is unset, the badge updates in updateDocInvitationDocHisInfo are skipped.
     */
    public void setCustomTabLayout(CustomTabLayout tabLayout) {
        this.mCustomTabLayout = tabLayout;
    }

    /**
     * Each resume reloads from the first page, discarding any rows added by load-more.
     */
    @Override
    public void onResume() {
        getDocInvitationDocHis();
    }

    @Override
    public void onLoadStatusRefresh() {

    }

    @Override
    public void onRefresh() {
        getDocInvitationDocHis();
    }

    @Override
    public void onLoadMoreRequested() {
        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        // Returning here leaves mOffset unchanged, so a skipped load-more does not shift later
        // pages.
        if (TextUtils.isEmpty(userInfo.docAccountId) || TextUtils.isEmpty(userInfo.tenantId)) {
            return;
        }
        // The offset moves forward before the request is made. For example, after the first page,
        // 0 becomes 10 and the request asks for records 10 to 19.
        mOffset = mOffset + 10;
        mLoadStatus.hideAllStatusView();
        mSwipeRefreshLayout.setRefreshing(true);
        TitanDoctorNetUtil.getDocInvitationDocHis(getContext(), new DocInvitationHisRequest(userInfo.docAccountId, userInfo.tenantId, String.valueOf(mOffset), String.valueOf(10)),
                new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        updateDocInvitationDocHisInfo((DocInvitationDocHisInfoList) data);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // The failed step is undone so a retry asks for the same records; for
                        // example, 20 goes back to 10.
                        mOffset = mOffset - 10;
                        updateDocInvitationDocHisInfo(null);
                        // The error view is shown first, and then the adapter marks load-more as
                        // failed so the user can retry.
                        mAdapter.loadMoreFail();
                    }
                });
    }

    private void updateDocInvitationDocHisInfo(DocInvitationDocHisInfoList docInvitationDocHisInfoList) {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadStatus.hideAllStatusView();
        if (docInvitationDocHisInfoList != null) {
            mTotalItem = docInvitationDocHisInfoList.totalCount;
            // The append flag is true whenever mOffset is at least 10, which is only after a
            // load-more. At offset 0 the received rows replace the list.
            mAdapter.updateDocInvitationDocHisList(4, docInvitationDocHisInfoList, mOffset >= 10);
            // A full page of 10 rows means more may follow, so load-more stays active. A short
            // page, such as 7 rows, ends it.
            if (docInvitationDocHisInfoList.resultList.size() > 9) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
            if (mCustomTabLayout != null) {
                // An empty string clears the badge instead of showing "0".
                String setString = mTotalItem > 0 ? String.valueOf(mTotalItem) : "";
                mCustomTabLayout.setTabCornerMarker(0, setString);
            }
            // With a total of zero, the list is cleared (null data, no append) and the empty view
            // is shown in place of the rows.
            if (mTotalItem == 0) {
                mAdapter.updateDocInvitationDocHisList(4, null, false);
                mLoadStatus.showEmptyViewIfNeeded();
            }
        } else {
            // On failure the badge is cleared as well as the error view shown, because the last
            // count may no longer be valid.
            if (mCustomTabLayout != null) {
                mCustomTabLayout.setTabCornerMarker(0, "");
            }
            mLoadStatus.showErrorViewIfNeeded();
        }
    }

    /**
     * Full reload: the offset is reset to 0 so the response replaces every row, including after
     * earlier load-more pages.
     */
    private void getDocInvitationDocHis() {
        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        if (TextUtils.isEmpty(userInfo.docAccountId) || TextUtils.isEmpty(userInfo.tenantId)) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // The reset comes before the request is built so the request carries offset "0".
        mOffset = 0;
        TitanDoctorNetUtil.getDocInvitationDocHis(getContext(), new DocInvitationHisRequest(userInfo.docAccountId, userInfo.tenantId, String.valueOf(mOffset), String.valueOf(10)),
                new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        updateDocInvitationDocHisInfo((DocInvitationDocHisInfoList) data);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        updateDocInvitationDocHisInfo(null);
                    }
                });
    }
}
