/*
 * Shows a paged card list for the logged-in doctor, filtered by the type list given through
 * setType, with pull-to-refresh, load-more and a load status view. A first-page load starts on
 * onResume, on a pull refresh or on the status view's retry, and all three go through
 * orderPageByDoc. Load-more fetches the next page instead. Both paths request pages of 10 through
 * TeletextNetUtil and pass the result, or null on error, to onOrderPageByDoc, which stops the
 * spinner and chooses between the rows, the empty view and the error view. mPage and mTotalItem
 * are shared between the two request paths.
 */
package cn.elbefen.core.View.home.teletext;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.elbefen.core.Adapter.CardListItemAdapter;
import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.core.Net.Request.TeletextHomeCardListRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.TeletextNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.base.IViewStateChangeListener;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.loadstatus.LoadStatusView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

/**
 * 首页图文列表
 */

public class TeletextLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LoadStatusView.CallBack, IViewStateChangeListener {

    private LoadStatusView mLoadStatus;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CardListItemAdapter mAdapter;

    /**
     * Type filter sent unchanged with every request; set it before the first load (onResume or
     * refresh) so that load carries it.
     */
    private ArrayList<Integer> mType;
    /**
     * 1-based page of the latest request; each first-page load resets it to 1 and only load-more
     * advances it.
     */
    private int mPage = 1;
    /**
     * totalCount from the last successful response; while it is still 0, any load-more request is
     * ended at once.
     */
    private int mTotalItem = 0;

    public TeletextLayout(Context context) {
        super(context);
        initViews(getLayoutResId());
    }

    public TeletextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(getLayoutResId());
    }

    public TeletextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(getLayoutResId());
    }

    public void setType(ArrayList<Integer> type){
        mType = type;
    }

    @Override
    public void onResume() {

        orderPageByDoc();
    }

    public static @LayoutRes
    int getLayoutResId() {
        return R.layout.layout_hometeletext;
    }

    public void initViews(@LayoutRes int layoutResource) {

        // Inflates into this FrameLayout itself, so the ids below are found among its own
        // children.
        inflate(getContext(), layoutResource, this);

        mLoadStatus = (LoadStatusView) findViewById(R.id.load_status_view);
        mLoadStatus.setCallBack(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        //设置主题颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.view_teletext_list);

        mAdapter =  new CardListItemAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter calls onLoadMoreRequested on this view when the list nears its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onLoadStatusRefresh() {
        orderPageByDoc();
    }

    private void orderPageByDoc() {
        // With no doctorId no request is sent, the spinner is stopped and the views keep their
        // current state.
        String doctorId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId;
        if (!TextUtils.isEmpty(doctorId)) {

            mLoadStatus.hideAllStatusView();
            mSwipeRefreshLayout.setRefreshing(true);
            // Page is reset before the request is built, so a refresh always asks for page 1 and
            // its result is handled as a first page.
            mPage = 1;

            TeletextNetUtil.orderPageByDoc(getContext(), new TeletextHomeCardListRequest(doctorId
                    , String.valueOf(mPage), String.valueOf(10), mType), new IBaseCallBack() {
                @Override
                public void onSuccess(Object t) {
                    onOrderPageByDoc((TeletextCardInfoList)t);
                }

                @Override
                public void onError(String errorCode, int optType, String errorMsg) {
                    onOrderPageByDoc(null);
                }
            });
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        orderPageByDoc();
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops once the loaded rows cover the server total; for example, 20 rows loaded of a
        // total of 25 goes on to page 3, while 25 of 25 ends.
        if (mAdapter.getData().size() >= mTotalItem) {
            try {
                mAdapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String doctorId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId;
            if (!TextUtils.isEmpty(doctorId)) {
                // Page is advanced before the request is built; the error callback steps it back
                // so the next attempt asks for the same page.
                mPage++;
                mLoadStatus.hideAllStatusView();
                mSwipeRefreshLayout.setRefreshing(true);
                TeletextNetUtil.orderPageByDoc(getContext(), new TeletextHomeCardListRequest(doctorId
                        , String.valueOf(mPage), String.valueOf(10), mType), new IBaseCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        onOrderPageByDoc((TeletextCardInfoList)t);
                    }

                    @Override
                    public void onError(String errorCode, int optType, String errorMsg) {
                        mPage--;
                        onOrderPageByDoc(null);
                        mAdapter.loadMoreFail();
                    }
                });
            }
        }
    }

    private void onOrderPageByDoc(TeletextCardInfoList t) {

        // Runs for both success and failure: the spinner stops and all status views are cleared
        // before one is chosen below.
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadStatus.hideAllStatusView();

        // Only a getCerStatus() of 5 lets the response through; any other value shows the empty
        // view and leaves the list untouched.
        if(5 == ApplicationImpl.getCerStatus())
        {
            if (t != null) {
                mTotalItem = t.totalCount;
                // mPage > 1 tells the adapter whether this is a later page; a first-page load
                // passes false.
                mAdapter.updateCommonCardList(9,t, mPage > 1);
                // Pages are requested 10 at a time, so a full page of 10 rows keeps load-more open
                // and 9 or fewer marks the end.
                if (t.resultList.size() > 9) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                // A total of 0 clears the list and shows the empty view in place of the rows.
                if (mTotalItem == 0) {
                    mAdapter.updateCommonCardList(9,null, false);
                    mLoadStatus.showEmptyViewIfNeeded();
                }
            } else {
                // null means the request failed.
                mLoadStatus.showErrorViewIfNeeded();
            }
        } else {
            mLoadStatus.showEmptyViewIfNeeded();
        }
    }
}
