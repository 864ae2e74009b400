/*
 * Shows the user's favourite mall items as a paged list with pull-to-refresh, load-more and a
 * keyword search box. Every fetch goes through MallNetUtil.favouriteList with a page size of 10
 * and the current search text. getFavouriteList restarts from page 1, while onLoadMoreRequested
 * advances mPage; both send their results to onMallList. onMallList stops the spinner, updates the
 * adapter and chooses between the list, the empty view and the error view. Typing in the search
 * box triggers a search one second after the last edit, and the IME search action and the clear
 * button fetch at once. Attaching to a window registers for EventBus events and loads the first
 * page. Detaching drops any pending search and unregisters.
 */
package cn.elbefen.core.View.home.mall;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.uikit.BaseActivity;
import cn.elbefen.uikit.loadstatus.LoadStatusView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavouriteMallListLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, LoadStatusView.CallBack {

    /**
     * Set through setType. onMallList maps 2 to adapter type 3 and any other value to adapter type
     * 2.
     */
    private int type;
    private LoadStatusView mLoadStatus;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * One-based number of the last page requested. getFavouriteList resets it to 1, and a
     * load-more raises it by one before the request.
     */
    private int mPage = 1;
    /**
     * totalCount from the last non-null response. onLoadMoreRequested compares the adapter's item
     * count against it to decide whether more pages exist.
     */
    private int mTotalItem = 0;
    private MallListItemAdapter mAdapter;

    private Handler mHandler = new Handler();
    /**
     * A single runnable instance is kept so removeCallbacks can cancel the pending search before a
     * new one is queued.
     */
    private Runnable mSearchRunnable = new SearchRunnable();
    private EditText mSearchInput;
    private ImageView mSearch;
    private ImageView mSearchClear;

    public FavouriteMallListLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FavouriteMallListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FavouriteMallListLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_mall, this);
        //刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mLoadStatus = (LoadStatusView) findViewById(R.id.load_status_view);
        mLoadStatus.setCallBack(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_list);
        mAdapter = new MallListItemAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Load-more callbacks come from the adapter when the recycler view scrolls near its end,
        // and they land in onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mSearchInput = (EditText) findViewById(R.id.txt_search_input);
        mSearch = findViewById(R.id.iv_search);
        mSearchClear = findViewById(R.id.search_clear);
        mSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mSearchClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the text watcher below, so a delayed search is
                // queued in addition to this immediate fetch.
                mSearchInput.setText("");
                getFavouriteList();
            }
        });

        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit cancels the pending search and restarts the 1000 ms timer, so one
                // fetch runs after a quiet second. For example, three keystrokes 300 ms apart lead
                // to a single search one second after the third.
                mHandler.removeCallbacks(mSearchRunnable);
                mHandler.postDelayed(mSearchRunnable, 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default editor handling.
                if (id == EditorInfo.IME_ACTION_SEARCH){
                    getFavouriteList();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 设置列表类型
     * @param type
     */
    public void setType(int type){
        this.type = type;
    }


    @Override
    public void onLoadStatusRefresh() {
        getFavouriteList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registration is paired with the unregister in onDetachedFromWindow, so events are
        // received only while the view is attached.
        EventBus.getDefault().register(this);
        getFavouriteList();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping queued messages stops a debounced search from firing after the view has left
        // the window.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        getFavouriteList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Once every item is loaded, no request is sent. For example, with 20 items shown and
        // totalCount 20 the adapter is only told the end is reached, and any exception from
        // loadMoreEnd is printed and ignored.
        if (mAdapter.getData().size() >= mTotalItem) {
            try{
            mAdapter.loadMoreEnd();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // The page number is advanced before the request. A failed load-more shows the error
            // view and steps mPage back so the same page is requested again.
            mPage++;
            mLoadStatus.hideAllStatusView();
            mSwipeRefreshLayout.setRefreshing(true);
            // The current search text filters load-more pages too, so later pages match what the
            // first page was fetched with.
            String mKeyword = mSearchInput.getText().toString();
            if(TextUtils.isEmpty(mKeyword)){
                mKeyword = "";
            }
            // The page size of 10 here matches the "more than 9" test in onMallList that decides
            // whether another page may follow.
            MallNetUtil.favouriteList(new MallListRequest(mPage,10,mKeyword), new IBaseCallBack() {
                @Override
                public void onSuccess(Object data) {
                    onMallList((RecommendMallInfoList) data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    mPage--;
                    mAdapter.loadMoreFail();
                    onMallList(null);
                }
            });
        }
    }

    public void onMallList(RecommendMallInfoList body) {
        // Adapter list type derived from the field set by setType: 2 becomes 3, and anything else
        // becomes 2.
        int type = 2;
        if(2 == this.type){
            type = 3;
        }
        //停止刷新，隐藏读取状态
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadStatus.hideAllStatusView();
        // The response is applied only when the cer status is 5. For any other status the empty
        // view is shown, whatever the server returned.
        if (5 == ApplicationImpl.getCerStatus()) {
            if (body != null) {
                mTotalItem = body.totalCount;
                //更新数据
                mAdapter.updateMallList(type, body, mPage > 1, 1, null);
                // A page of more than 9 items, which means a full page of 10, keeps load-more
                // enabled. A page of 9 or fewer marks the list as ended.
                if (body.resultList.size() > 9) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                // A totalCount of 0 clears the adapter and shows the empty view, even though the
                // page data was applied just above.
                if (mTotalItem == 0) {
                    mAdapter.updateMallList(type, null, false, 1, null);
                    mLoadStatus.showEmptyViewIfNeeded();
                }
            } else {
                // A null body comes from either error callback and switches to the error view.
                mLoadStatus.showErrorViewIfNeeded();
            }
        } else {
            mLoadStatus.showEmptyViewIfNeeded();
        }
    }

    /**
     * 我的收藏
     */
    private void getFavouriteList() {
        mLoadStatus.hideAllStatusView();
        mSwipeRefreshLayout.setRefreshing(true);
        // A refresh, a new search and a cancelled favourite all restart from the first page.
        mPage = 1;
        String mKeyword = mSearchInput.getText().toString();
        if(TextUtils.isEmpty(mKeyword)){
            mKeyword = "";
        }
        MallNetUtil.favouriteList(new MallListRequest(mPage,10,mKeyword), new IBaseCallBack() {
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

    @Subscribe
    public void onEventMainThread(NotifyEvent notifyEvent) {
        // The finish message assumes the view's context is a BaseActivity, because the cast would
        // fail for any other context.
        if ("MSG_TYPE_MALLLIST_FINISH".equals(notifyEvent.getMsg())) {
            ((BaseActivity) getContext()).finish();
        } else if ("MSG_TYPE_CANCELCOLLECT".equals(notifyEvent.getMsg())) {
            getFavouriteList();
        }
    }

    /**
     * Wraps getFavouriteList in a runnable so the debounced search can be posted to and removed
     * from mHandler.
     */
    class SearchRunnable implements Runnable {
        @Override
        public void run() {
            getFavouriteList();
        }
    }

}
