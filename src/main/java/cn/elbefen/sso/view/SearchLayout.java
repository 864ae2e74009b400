/*
 * Searches tenants by name as the user types and lists those that offer a "titan" environment,
 * then reports the tapped row through OnItemEnvIdLisener. initUI binds the views and makes this
 * layout the listener for text changes, the keyboard search key, list taps, pull to refresh and
 * clicks. Each search path ends in getDate, which sends the current input to
 * SsoNetUtil.getTenantInfoByName. When the reply still matches the input, getDate refills
 * mHostNameResultList and hands it to the adapter. startLogin reads rows back from that same list,
 * so a tapped position is resolved against the last filtered results.
 */
package cn.elbefen.sso.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.sso.Activity.NoHotelActivity;
import cn.elbefen.sso.R;
import cn.elbefen.sso.adapter.AdapterSearch;
import cn.elbefen.sso.model.HostNameResult;
import cn.elbefen.sso.model.HostNamerequest;
import cn.elbefen.sso.model.envInfos;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.uikit.loadstatus.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

public class SearchLayout extends FrameLayout implements View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private EditText txt_login_search_input;     //搜索框
    private TextView txt_search_login_cancel;    //取消按钮
    private ListView lv_login_search_list;       //搜索展示列表
    private SwipeRefreshLayout login_search_swipe_layout;   //下拉刷新
    private LoadStatusView login_load_status_view;  //加载状态
    /**
     * Holds only the filtered results of the latest accepted reply; it is emptied before each
     * refill, by clear() and by the search key.
     */
    private List<HostNameResult> mHostNameResultList = new ArrayList<>();  //cache缓存数据
    private AdapterSearch mAdapterSearch;
    private OnItemEnvIdLisener mOnItemEnvIdLisener;



    private TextView tv_no_hotel;


    public SearchLayout(@NonNull Context context) {
        super(context);
        initUI(context);
    }

    public SearchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public SearchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    public void initUI(Context context){
        inflate(context, R.layout.layout_search_sso, this);
        login_search_swipe_layout = findViewById(R.id.login_search_swipe_layout);
        lv_login_search_list = findViewById(R.id.lv_login_search_list);
        login_load_status_view = findViewById(R.id.login_load_status_view);
        txt_login_search_input = findViewById(R.id.txt_login_search_input);
        txt_search_login_cancel = findViewById(R.id.txt_search_login_cancel);
        tv_no_hotel = findViewById(R.id.tv_no_hotel);
        mAdapterSearch = new AdapterSearch(getContext());
        lv_login_search_list.setAdapter(mAdapterSearch);
        txt_search_login_cancel.setOnClickListener(this);
        txt_login_search_input.addTextChangedListener(this);
        txt_login_search_input.setOnEditorActionListener(this);
        lv_login_search_list.setOnItemClickListener(this);
        tv_no_hotel.setOnClickListener(this);
        login_search_swipe_layout.setOnRefreshListener(this);
        // The list starts hidden with the empty state shown until a first search returns matches.
        lv_login_search_list.setVisibility(View.GONE);
        login_load_status_view.showEmptyViewIfNeeded();
        txt_login_search_input.setFocusable(true);
        // Focus is requested first, so onFocusChange receives true and opens the keyboard.
        txt_login_search_input.requestFocus();
        onFocusChange(txt_login_search_input.isFocused());


    }


    /**
     * 根据焦点打开或关闭键盘
     * @param hasFocus
     */
    private void onFocusChange(final boolean hasFocus) {
        // The work runs 100 ms later on a Handler bound to the calling thread's looper, so this
        // method must be called on a thread that has one, normally the main thread.
        // toggleSoftInput flips the keyboard state rather than forcing it open.
        final boolean isFocus = hasFocus;
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) txt_login_search_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(txt_login_search_input.getWindowToken(), 0);
                }
            }
        }, 100L);
    }




    @Override
    public void onClick(View v) {
        // Only the no-hotel text is handled here; tapping it opens NoHotelActivity through its
        // Builder.
        if (v.getId() == R.id.tv_no_hotel) {
            new NoHotelActivity.Builder(getContext()).launch();
        }
    }


    //编辑框的监听事件

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit starts a new request, so fast typing sends one query per change; getDate
        // drops the stale replies.
        getDate();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //键盘搜索点击 返回true 不动
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean bool = false;
        // The search key clears the cached results before querying again and returns true to
        // consume the action. Other actions return false and keep the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {   //限定键盘是搜索键盘
            mHostNameResultList.clear();
            getDate();
            bool = true;
        }
        return bool;
    }

    public void getDate() {
        final String message = txt_login_search_input.getText().toString();
        // Empty input sends no request and only stops the refresh spinner, so the list keeps
        // showing the previous results.
        if (message == null || message.length() == 0) {
            login_search_swipe_layout.setRefreshing(false);
        } else {
            SsoNetUtil.getTenantInfoByName(new HostNamerequest(message), new IBaseCallBack() {
                @Override
                public void onSuccess(Object key) {
                    // An answer to a query that no longer matches the input is ignored.
                    if (!message.equals(txt_login_search_input.getText().toString())) {
                        // For example, typing "ab" quickly sends queries for "a" and "ab". If the
                        // "a" reply arrives while the field holds "ab", the method returns here
                        // without touching the views.
                        return;
                    }
                    login_search_swipe_layout.setRefreshing(false);
                    // A null reply is treated as no matches: the list is hidden and the empty view
                    // shown, while the cached list is left as it was.
                    if (key == null) {
                        lv_login_search_list.setVisibility(View.GONE);
                        login_load_status_view.showEmptyViewIfNeeded();
                    } else {
                        // This is an unchecked cast, so the callback must deliver a List of
                        // HostNameResult or null.
                        List<HostNameResult> mHostNameResult = ((List<HostNameResult>) key);
                        if (mHostNameResult != null) {
                            mHostNameResultList.clear();
                            for (HostNameResult mHostName : mHostNameResult) {
                                // A tenant is kept once if any of its environments has appType
                                // "titan", however many match, and tenants with a null environment
                                // list are dropped. For example, environments [web, titan, titan]
                                // keep the tenant one time, while [web] drops it.
                                boolean isExists = false;
                                List<envInfos> envInfosList = mHostName.envInfos;
                                if (envInfosList != null) {
                                    for (envInfos menvInfos : envInfosList) {
                                        if (menvInfos.appType.equals("titan")) {
                                            isExists = true;
                                        }
                                    }
                                    if (isExists) {
                                        mHostNameResultList.add(mHostName);
                                    }
                                }
                            }
                            // Exactly one of the two checks matches, so the view switches to the
                            // empty state or to the list depending on whether any tenant passed
                            // the filter.
                            if (mHostNameResultList.size() == 0) {
                                lv_login_search_list.setVisibility(View.GONE);
                                login_load_status_view.showEmptyViewIfNeeded();
                            }
                            if (mHostNameResultList.size() > 0) {
                                lv_login_search_list.setVisibility(View.VISIBLE);
                                login_load_status_view.hideAllStatusView();
                            }
                            // The adapter receives the cache list itself on every accepted reply,
                            // including an empty one.
                            mAdapterSearch.addrest(mHostNameResultList);
                        }
                    }
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // The same stale-reply check as in onSuccess applies. A current failure hides
                    // the list and shows the error view but leaves the cache untouched.
                    if (!message.equals(txt_login_search_input.getText().toString())) {
                        return;
                    }
                    login_search_swipe_layout.setRefreshing(false);
                    lv_login_search_list.setVisibility(View.GONE);
                    login_load_status_view.showErrorViewIfNeeded();
                }
            });
        }
    }

    /**
     * Empties the cache without updating the adapter or views, so rows already shown stay visible
     * until the next reply, and taps on them find no entry.
     */
    public void clear(){
        if (mHostNameResultList != null){
            mHostNameResultList.clear();
        }
    }


    @Override
    public void onRefresh() {
        // Pull to refresh reruns the current query; with empty input it only stops the spinner.
        getDate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startLogin(position);
    }
    public void startLogin(int position){
        // Positions beyond the cache are ignored, which covers taps after clear(). The listener
        // receives the tenant's own appType field, not the appType of the matching environment.
        if (mHostNameResultList.size() > position) {
            int tenantId = mHostNameResultList.get(position).tenantId;
            if (mOnItemEnvIdLisener != null){
                mOnItemEnvIdLisener.onItemEnvid(mHostNameResultList.get(position).defaultDomainName, tenantId, mHostNameResultList.get(position).tenantName,mHostNameResultList.get(position).appType);
            }
        }
    }

    public interface OnItemEnvIdLisener{
        void onItemEnvid(String defaultDomainName, int tenantId, String tenantName,String appType);
    }

    /**
     * Only one listener is kept; without one, tapping a row does nothing.
     */
    public void setOnItemEnvIdLisener(OnItemEnvIdLisener onItemEnvIdLisener){
        mOnItemEnvIdLisener = onItemEnvIdLisener;
    }
}
