/*
 * Drives a search screen that runs one of two searches chosen by mOpenFrom: the member search
 * through the presenter, or the doctor's patient list through PatientNetUtil. Typing (after a one
 * second pause), the keyboard search action, the search icon and pull-to-refresh start from the
 * first page. Scrolling to the end requests the next 10 items. Both searches report to a result
 * handler that stops the spinner, clears mIsLoadingData and either fills, appends to or empties
 * the adapter, showing a lazily inflated empty view when needed. mOffset, mTotalItem and
 * mIsLoadingData are shared by every path, and results are shown only when the certification
 * status equals 5.
 */
package cn.elbefen.core.View.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elbefen.core.Adapter.HomeListItemAdapter;
import cn.elbefen.core.Module.search.SearchDataList;
import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.core.Net.Request.SearchDataRequest;
import cn.elbefen.core.Net.Request.TeletextCardListRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.PatientNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.framework.mvp.BasicControlLayout;
import cn.elbefen.sso.model.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p> 公共搜索
 */
public class SearchLayout extends BasicControlLayout<SearchContract.View, SearchContract.Presenter> implements SearchContract.View, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private EditText mSearchInput;
    private ImageView mSearch;
    private TextView mSearchCancel;
    private ImageView mSearchClear;
    /**
     * Bound to the Looper of the thread that constructs the view, so the delayed search runs on
     * that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * A single shared instance, so removeCallbacks can cancel whichever search is still pending.
     */
    private Runnable mSearchRunnable = new SearchRunnable();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private HomeListItemAdapter mAdapter;
    protected ViewStub mStubEmpty;
    protected View mLayoutEmpty;
    private Context mContext;

    /**
     * Set through getAndSet by refresh and load-more to drop overlapping requests; cleared by both
     * result handlers and by the no-doctor branches.
     */
    private AtomicBoolean mIsLoadingData = new AtomicBoolean(false);
    /**
     * Item offset advancing in steps of 10; member search sends it as is, while patient search
     * converts it to a page number, for example 20 becomes page 3.
     */
    private int mOffset = 0;
    /**
     * Last totalCount received; it starts at 0, so a load-more request before any result
     * immediately ends loading.
     */
    private int mTotalItem = 0;

    /**
     * The default empty value selects the member search; every mode check calls equals on it, so
     * it must not be set to null.
     */
    private String mOpenFrom = "";

    public static String SEARCH_FROM_TEXLETEXT = "SEARCH_FROM_TEXLETEXT";//发图文，来自搜索

    public SearchLayout(Context context) {
        super(context);
        // Kept for the cancel button, which casts it to Activity to finish the screen.
        mContext = context;
        initViews(getLayoutResId());
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(getLayoutResId());
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews(getLayoutResId());
    }

    public void setOpenFrom(String openFrom) {
        mOpenFrom = openFrom;
    }

    public static int getLayoutResId() {
        return R.layout.layout_search;
    }

    /**
     * Every id looked up below must exist in the given layout, or the following calls on the
     * missing views will throw.
     */
    public void initViews(@LayoutRes int layoutResId) {
        inflate(getContext(), layoutResId, this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.serch_item_list);
        mAdapter = new HomeListItemAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Binding the listener to the RecyclerView makes scrolling to the end call
        // onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(mAdapter);

        // The stub is inflated only the first time an empty result must be shown.
        mStubEmpty = (ViewStub) findViewById(R.id.layout_empty);

        mSearchInput = (EditText) findViewById(R.id.txt_search_input);
        mSearchCancel = (TextView) findViewById(R.id.txt_search_cancel);
        mSearch = (ImageView) findViewById(R.id.iv_search);
        mSearchClear = (ImageView) findViewById(R.id.search_clear);

        mSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In patient mode the icon restarts the patient list at page 1.
                if (mOpenFrom.equals(SEARCH_FROM_TEXLETEXT)) {
                    getPatientListByDoc();
                } else if (getPresenter() != null) {
                    // Resetting to 0 makes onSearchData replace the list instead of appending,
                    // because mOffset < 10 selects replace.
                    mOffset = 0;
                    // The member search from the icon neither starts the spinner nor hides the
                    // empty view.
                    getPresenter().searchData(new SearchDataRequest(mSearchInput.getText().toString(), String.valueOf(mOffset), String.valueOf(10)));
                }
            }
        });

        mSearchClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher below, so a search with the empty query
                // runs a second later.
                mSearchInput.setText("");
            }
        });

        // The hosting context must be an Activity, otherwise this click throws ClassCastException.
        mSearchCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });

        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入停顿1秒后再搜索
                mHandler.removeCallbacks(mSearchRunnable);
                // Removing before posting means a burst of keystrokes yields one search, 1000 ms
                // after the last one.
                mHandler.postDelayed(mSearchRunnable, 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // The search runs immediately, while any runnable already posted by typing
                    // still fires later.
                    case EditorInfo.IME_ACTION_SEARCH:
                        searchData();
                        return true;
                }
                // Returning false lets the editor handle every other action in its default way.
                return false;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending delayed search so that searchData never runs after the view leaves the
        // window.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public SearchContract.Presenter createPresenter() {
        return new SearchPresenter();
    }

    /**
     * mLayoutEmpty caches the inflated view because a ViewStub can be inflated only once.
     */
    private void inflateEmptyStubIfNeeded() {
        if (mStubEmpty == null)
            throw new IllegalArgumentException("initStubViews first.");
        if (mLayoutEmpty == null) {
            mLayoutEmpty = mStubEmpty.inflate();
        }
    }

    @Override
    public void onRefresh() {
        // getAndSet returns the previous value, so a refresh arriving while another load is
        // running is ignored.
        if (mIsLoadingData.getAndSet(true)) {
            return;
        }
        searchData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: with a total of 23, 20 loaded and offset 10, the next page at offset 20 is
        // requested; after it returns 3 items, 23 >= 23 ends loading.
        if (mAdapter.getData().size() >= mTotalItem || mOffset >= mTotalItem) {
            try {
                mAdapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mIsLoadingData.getAndSet(true)) {
                return;
            }

            if (getPresenter() != null) {
                // The offset advances before the request and is stepped back by the handlers or by
                // the branch below when the page cannot be loaded.
                mOffset += 10;
                hideEmptyView();
                mSwipeRefreshLayout.setRefreshing(true);
                if (mOpenFrom.equals(SEARCH_FROM_TEXLETEXT)) {// 来自图文
                    ArrayList<Integer> states = new ArrayList<>();
                    states.add(5);
                    String doctorId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId;
                    if (!TextUtils.isEmpty(doctorId)) {
                        // Converts the offset to a 1-based page number, so offset 10 requests page
                        // 2, and filters by a states list holding only 5.
                        TeletextCardListRequest mMyPatientRequest = new TeletextCardListRequest(doctorId, mSearchInput.getText().toString(), String.valueOf(mOffset / 10 + 1), String.valueOf(10), states);
                        PatientNetUtil.getPatientListByDoc(mMyPatientRequest, new IBaseCallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                onMyPatientList((TeletextCardInfoList) response);
                            }

                            @Override
                            public void onError(String action, int code, String errMessage) {
                                onMyPatientList(null);
                            }
                        });
                    } else {
                        // Without a doctor id the increment is undone, the flag is cleared and the
                        // adapter shows a load failure so the page can be retried.
                        mOffset -= 10;
                        mSwipeRefreshLayout.setRefreshing(false);
                        mIsLoadingData.set(false);
                        mAdapter.loadMoreFail();
                    }
                } else {
                    // Member mode sends the raw offset, for example 10 for the second page.
                    getPresenter().searchData(new SearchDataRequest(mSearchInput.getText().toString(), String.valueOf(mOffset), String.valueOf(10)));
                }
            }
        }
    }


    private void showEmptyViewIfNeeded() {
        inflateEmptyStubIfNeeded();
        mLayoutEmpty.setVisibility(VISIBLE);
    }

    private void hideEmptyView() {
        if (mLayoutEmpty != null && mLayoutEmpty.getVisibility() == VISIBLE) {
            mLayoutEmpty.setVisibility(GONE);
        }
    }

    @Override
    public void onSearchData(SearchDataList searchList) {
        // 处理数据
        mSwipeRefreshLayout.setRefreshing(false);
        mIsLoadingData.set(false);
        hideEmptyView();
        // Only a certification status of 5 shows results; any other status shows the empty view
        // and leaves the list unchanged.
        if (5 == ApplicationImpl.getCerStatus()) {
            if (searchList != null) {
                mTotalItem = searchList.totalCount;
                // Appends when mOffset is 10 or more; at offset 0 the list is replaced.
                mAdapter.updateCommonSearchList(searchList, mOffset < 10 ? false : true);
                mAdapter.loadMoreComplete();
                // A page shorter than 10, for example 7 items, is taken as the last page.
                if (searchList.mSearchDataItem.size() < 10) {//加载完成。
                    mAdapter.loadMoreEnd();
                }
                // A total of 0 clears the list and shows the empty view, even if items were just
                // added.
                if (mTotalItem == 0) {  // 如果总数目为0，那么显示无数据页面
                    mAdapter.updateCommonSearchList(null, false);
                    showEmptyViewIfNeeded();
                }
            } else {
                // A null result shows a toast; the offset is stepped back only for a load-more
                // page, since the first page is already at 0.
                ToastUtil.toastLongMessage("搜索数据失败！");
                if (mOffset >= 10) {
                    mOffset -= 10;
                    mAdapter.loadMoreFail();
                }
            }
        } else {
            showEmptyViewIfNeeded();
        }
    }

    /**
     * Handles patient list pages the same way as onSearchData, except that a null result is silent
     * and the page-size test differs.
     */
    public void onMyPatientList(TeletextCardInfoList response) {
        mSwipeRefreshLayout.setRefreshing(false);
        mIsLoadingData.set(false);
        hideEmptyView();
        // 处理数据
        if (5 == ApplicationImpl.getCerStatus()) {
            if (response != null) {
                mTotalItem = response.totalCount;
                mAdapter.updateFromPatientSearchList(response, mOffset < 10 ? false : true);

                // More than 9 means a full page of 10 or more, which keeps load-more open; 9 or
                // fewer ends it.
                if (response.resultList.size() > 10 - 1) {// 返回满一页时才可能还有更多
                    mAdapter.loadMoreComplete();
                } else {//加载完成。
                    mAdapter.loadMoreEnd();
                }
                if (mTotalItem == 0) {  // 如果总数目为0，那么显示无数据页面
                    mAdapter.updateFromPatientSearchList(null, false);
                    showEmptyViewIfNeeded();
                }
            } else if (mOffset >= 10) {
                mOffset -= 10;
                mAdapter.loadMoreFail();
            }
        } else {
            showEmptyViewIfNeeded();
        }
    }

    /**
     * Both branches restart from offset 0 and reach the matching result handler.
     */
    private void searchData() {
        if (mOpenFrom.equals(SEARCH_FROM_TEXLETEXT)) {
            getPatientListByDoc();
        } else {
            searchDataCommon();
        }
    }

    /**
     * 常规搜索，从第一页开始
     */
    private void searchDataCommon() {
        // Without a presenter nothing happens, and neither the spinner nor the loading flag is
        // changed.
        if (getPresenter() != null) {
            hideEmptyView();
            mSwipeRefreshLayout.setRefreshing(true);
            mOffset = 0;
            getPresenter().searchData(new SearchDataRequest(mSearchInput.getText().toString(), String.valueOf(mOffset), String.valueOf(10)));
        }
    }

    private void getPatientListByDoc() {
        // The doctor id is read from the current login each time, so a logout or switch takes
        // effect on the next search.
        final String doctorId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId;
        if (!TextUtils.isEmpty(doctorId)) {
            hideEmptyView();
            mSwipeRefreshLayout.setRefreshing(true);
            mOffset = 0;
            ArrayList<Integer> states = new ArrayList<>();
            states.add(5);
            // With offset 0 this always requests page "1".
            TeletextCardListRequest mMyPatientRequest = new TeletextCardListRequest(doctorId, mSearchInput.getText().toString(), String.valueOf(mOffset / 10 + 1), String.valueOf(10), states);
            PatientNetUtil.getPatientListByDoc(mMyPatientRequest, new IBaseCallBack() {
                @Override
                public void onSuccess(Object response) {
                    onMyPatientList((TeletextCardInfoList) response);
                }

                @Override
                public void onError(String action, int code, String errMessage) {
                    onMyPatientList(null);
                }
            });
        } else {
            // Without a doctor id the spinner stops and the flag clears, but the list and empty
            // view are left as they were.
            mSwipeRefreshLayout.setRefreshing(false);
            mIsLoadingData.set(false);
        }
    }

    /**
     * Inner class, so its run can call searchData on the enclosing layout from the handler's
     * thread.
     */
    class SearchRunnable implements Runnable {

        @Override
        public void run() {
            searchData();
        }
    }
}
