/*
 * Shows a paged list of teletext cards for the logged-in doctor and the set patient, filtered to
 * status 5, ten per page. Attaching to the window, pull-to-refresh and the load-status retry all
 * reload page 1. The adapter's load-more callback fetches the next page until the adapter holds
 * totalCount items. Both paths end in onOrderPageByDoc, which reads mPage to choose between
 * appending and replacing, so mPage must match the page of the response being applied.
 * setPatientId should be called before attachment, because the first load runs on attach.
 */
package cn.elbefen.core.View.teletexthistory;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.elbefen.core.Adapter.CardListItemAdapter;
import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.core.Net.Request.TeletextCardListRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.TeletextNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.loadstatus.LoadStatusView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class DesignatedPatientsTeletextHistoryLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LoadStatusView.CallBack {
    private CardListItemAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadStatusView mLoadStatus;
    /**
     * An empty string is sent as the patient id until setPatientId is called.
     */
    private String mPatientId = "";
    /**
     * This is the 1-based page of the latest request. It is reset to 1 by reloads and stepped
     * forward or back by load-more.
     */
    private int mPage = 1;
    /**
     * This is totalCount from the last successful response. At 0, before any data, load-more ends
     * at once because an empty adapter already satisfies 0 >= 0.
     */
    private int mTotalItem = 0;

    public DesignatedPatientsTeletextHistoryLayout(Context context) {
        super(context);
        initViews(getLayoutResId());
    }

    public DesignatedPatientsTeletextHistoryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(getLayoutResId());
    }

    public DesignatedPatientsTeletextHistoryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(getLayoutResId());
    }


    public static int getLayoutResId() {
        return R.layout.layout_designatedpatientsteletexthistory;
    }

    public void setPatientId(String mPatientId) {
        this.mPatientId = mPatientId;
    }

    public void initViews(@LayoutRes int layoutId) {
        inflate(getContext(), layoutId, this);
        mLoadStatus = (LoadStatusView) findViewById(R.id.load_status_view);
        mLoadStatus.setCallBack(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = findViewById(R.id.view_teletext_list);

        mAdapter = new CardListItemAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onLoadStatusRefresh() {
        orderPageByDocAndPatient();
    }

    private void orderPageByDocAndPatient() {
        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        String docId = userInfo.doctorId;
        // With an empty doctorId no request is sent and neither the spinner nor the status views
        // change.
        if (!TextUtils.isEmpty(docId)) {
            mLoadStatus.hideAllStatusView();
            mSwipeRefreshLayout.setRefreshing(true);
            // Resetting to 1 makes the response replace the list. Any pending load-more response
            // is then discarded by its requestPage check.
            mPage = 1;
            ArrayList<Integer> list_status = new ArrayList<>();
            list_status.add(5);
            // Each request asks for page mPage with a page size of 10 and the single status 5.
            TeletextNetUtil.orderPageByDocAndPatient(getContext(), new TeletextCardListRequest(docId, String.valueOf(mPage), String.valueOf(10), list_status,mPatientId), new IBaseCallBack() {
                @Override
                public void onSuccess(Object data) {
                    onOrderPageByDoc((TeletextCardInfoList) data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // A failed reload passes null, which shows the error view and leaves the
                    // current list in place.
                    onOrderPageByDoc(null);
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        orderPageByDocAndPatient();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onRefresh() {
        orderPageByDocAndPatient();
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, with totalCount 23 and 20 items loaded, page 3 is requested; once 23 items
        // are loaded, load-more is ended.
        if (mAdapter.getData().size() >= mTotalItem) {
            try {
                mAdapter.loadMoreEnd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
            String docId = userInfo.doctorId;
            if (!TextUtils.isEmpty(docId)) {
                // The page number is advanced before the request is sent. An error steps it
                // back.
                mPage++;
                final int requestPage = mPage;
                mLoadStatus.hideAllStatusView();
                mSwipeRefreshLayout.setRefreshing(true);
                ArrayList<Integer> list_status = new ArrayList<>();
                list_status.add(5);
                TeletextNetUtil.orderPageByDocAndPatient(getContext(), new TeletextCardListRequest(docId, String.valueOf(mPage), String.valueOf(10), list_status,mPatientId), new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // A response whose page no longer equals mPage, for example after a
                        // refresh reset mPage to 1, is ignored.
                        if (requestPage != mPage) {
                            return;
                        }
                        onOrderPageByDoc((TeletextCardInfoList) data);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        if (requestPage != mPage) {
                            return;
                        }
                        // Stepping back means the next load-more retries the same page: a failed
                        // page 3 leaves mPage at 2, so the retry asks for 3 again.
                        mPage--;
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.loadMoreFail();
                    }
                });
            }
        }
    }

    private void onOrderPageByDoc(TeletextCardInfoList list) {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadStatus.hideAllStatusView();
        if (list != null) {
            mTotalItem = list.totalCount;
            // Pages after the first are appended and page 1 replaces the list. The 6 is passed
            // through as given.
            mAdapter.updateCommonCardList(6,list, mPage > 1);
            // A full page of 10 results (more than 9) keeps load-more open; 9 or fewer ends it. If
            // the total is an exact multiple of 10, the next request is ended by the item-count
            // check in onLoadMoreRequested.
            if (list.resultList.size() > 9) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }

            // A total of 0 clears the list and shows the empty view, overriding the load-more
            // state set above.
            if (mTotalItem == 0) {
                mAdapter.updateCommonCardList(6,null, false);
                mLoadStatus.showEmptyViewIfNeeded();
            }
        } else {
            // A null list, whether from a reload error or a null success payload, shows the error
            // view.
            mLoadStatus.showErrorViewIfNeeded();
        }
    }
}
