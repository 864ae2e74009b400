/*
 * Shows a searchable product list that loads in pages of 10 through MallNetUtil.recommendList.
 * Nothing loads on attach: setOpenSourceType starts the first fetch. After that, swipe-refresh,
 * the load-status retry, the clear icon, the keyboard search action and a 1-second debounce after
 * typing all call getRecommendList, which restarts at page 1. onLoadMoreRequested fetches the next
 * page until the adapter holds totalCount items. Both paths share onMallList. While attached, the
 * view is registered on EventBus and finishes its activity when the detail screen reports a sent
 * product.
 */
package cn.elbefen.core.View.home.mall;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elbefen.core.Adapter.MallListItemAdapter;
import cn.elbefen.core.Module.mall.RecommendMallInfoList;
import cn.elbefen.core.Net.Request.MallListRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.MallNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.base.IItemClickListener;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.BaseActivity;
import cn.elbefen.uikit.loadstatus.LoadStatusView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商品列表页面
 *
 */
public class MallListLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LoadStatusView.CallBack {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MallListItemAdapter mAdapter;
    /**
     * One-based page of the last request: getRecommendList resets it to 1, load-more raises it
     * before the request, and a failed load-more lowers it again.
     */
    private int mPage = 1;
    private EditText mSearchInput;
    private ImageView mSearch, mSearchClear;
    /**
     * totalCount from the last successful response; load-more stops once the adapter holds this
     * many items.
     */
    private int mTotalItem = 0;
    /**
     * Passed to the adapter on every list update.
     */
    private int mOpenSourceType = 1;
    private LoadStatusView mLoadStatus;
    private IItemClickListener mItemListener;

    public MallListLayout(Context context) {
        super(context);
        initViews();
    }

    public MallListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MallListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The list's first load happens here, so callers must call this to fill it.
     */
    public void setOpenSourceType(int openSourceType) {
        this.mOpenSourceType = openSourceType;
        getRecommendList();
    }

    /**
     * The listener is passed to the adapter on each later update, so setting it before
     * setOpenSourceType makes the first page use it.
     */
    public void setItemClickListener(IItemClickListener itemListener) {
        this.mItemListener = itemListener;
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_mall, this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLoadStatus = (LoadStatusView) findViewById(R.id.load_status_view);
        mLoadStatus.setCallBack(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_list);
        mAdapter = new MallListItemAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mSearchInput = (EditText) findViewById(R.id.txt_search_input);
        mSearch = (ImageView) findViewById(R.id.iv_search);
        mSearchClear = (ImageView) findViewById(R.id.search_clear);
        mSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // setText("") also fires onTextChanged, so besides the immediate reload another reload is
        // queued for one second later.
        mSearchClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchInput.setText("");
                getRecommendList();
            }
        });
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each change cancels the pending search and schedules a new one 1000 ms
                // ahead, so typing "abc" quickly sends a single request one second after the last
                // letter.
                mHandler.removeCallbacks(mSearchRunnable);
                mHandler.postDelayed(mSearchRunnable, 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    getRecommendList();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onLoadStatusRefresh() {
        getRecommendList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the attach state, so onEventMainThread receives events only while
        // the view is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending debounced search so it cannot run against a detached view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        getRecommendList();
    }

    @Override
    public void onLoadMoreRequested() {
        // With 10 items per page, totalCount 25 and 20 items loaded requests page 3; once all 25
        // are loaded, loadMoreEnd stops further requests.
        if (mAdapter.getData().size() >= mTotalItem) {
            try {
                mAdapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The page is raised before building MallListRequest so the request asks for the new
            // page; onError lowers it again.
            mPage = mPage + 1;

            mLoadStatus.hideAllStatusView();
            mSwipeRefreshLayout.setRefreshing(true);
            String keyword = mSearchInput.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                keyword = "";
            }
            MallNetUtil.recommendList(new MallListRequest(mPage, 10, keyword), new IBaseCallBack() {
                @Override
                public void onSuccess(Object data) {
                    onMallList((RecommendMallInfoList) data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    mPage = mPage - 1;
                    onMallList(null);
                    mAdapter.loadMoreFail();
                }
            });
        }
    }

    /**
     * Used for both first and later pages; a null list means the request failed. It passes whether
     * mPage is above 1 to the adapter. doctorType must parse as an int.
     */
    public void onMallList(RecommendMallInfoList list) {
        UserInfo mUserInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        int doctorType = Integer.valueOf(mUserInfo.doctorType);

        mSwipeRefreshLayout.setRefreshing(false);
        mLoadStatus.hideAllStatusView();
        // Same rule as the detail screen: without certification status 5, only doctorType 2 may
        // see products.
        if (5 != ApplicationImpl.getCerStatus() && doctorType != 2) {
            mLoadStatus.showEmptyViewIfNeeded();
        } else {
            if (list != null) {
                mTotalItem = list.totalCount;
                mAdapter.updateMallList(1, list, mPage > 1, mOpenSourceType, mItemListener);
                // More than 9 results means a full page of 10, so more may follow; a page of 7,
                // for example, ends loading.
                if (list.resultList.size() > 9) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                // A totalCount of 0 clears the adapter with a null list and shows the empty view
                // in place of the empty list.
                if(mTotalItem == 0){
                    mAdapter.updateMallList(1, null, false, mOpenSourceType, mItemListener);
                    mLoadStatus.showEmptyViewIfNeeded();
                }

            } else {
                mLoadStatus.showErrorViewIfNeeded();
            }
        }
    }

    /**
     * Always asks for page 1 with 10 items and the current keyword, using "" when the box is
     * empty.
     */
    private void getRecommendList() {
        mLoadStatus.hideAllStatusView();
        mSwipeRefreshLayout.setRefreshing(true);
        mPage = 1;
        String keyword = mSearchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }
        MallNetUtil.recommendList(new MallListRequest(mPage, 10, keyword), new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                onMallList((RecommendMallInfoList) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                onMallList(null);
            }
        });
    }

    class SearchRunnable implements Runnable {
        @Override
        public void run() {
            getRecommendList();
        }
    }

    /**
     * Field initializers run before the constructor body, so the handler exists before initViews
     * attaches the text watcher; it is bound to the constructing thread's Looper.
     */
    private Handler mHandler = new Handler();
    private Runnable mSearchRunnable = new SearchRunnable();

    /**
     * With no threadMode given, EventBus calls this on the posting thread; MallDetailLayout posts
     * the finish event from a click handler, which runs on the main thread.
     */
    @Subscribe
    public void onEventMainThread(NotifyEvent event) {
        if ("MSG_TYPE_MALLLIST_FINISH".equals(event.getMsg())) {
            ((BaseActivity)getContext()).finish();
        }
    }
}
