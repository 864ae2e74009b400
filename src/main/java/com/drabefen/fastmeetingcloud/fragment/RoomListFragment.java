/*
 * Shows the user's meetings in two tabs, rooms the user can join and rooms the user created, each
 * a pull-to-refresh ListView inside a ViewPager tied to a TabLayout, filled from the
 * RoomListManager and MyRoomListManager caches. Each HTTP request is given one of the HttpCallback
 * fields; on success the callback parses the body with Gson and posts a Message to UIHandler,
 * which runs the UI update: it copies the cache into the adapter, stops the spinner, hides the
 * loading views and clears the loading flag. onResume requests the can-join list and the current
 * user, and a user level of "1" or "2" then adds the second tab and requests the created list and
 * the expiry notice. Pull-to-refresh, scroll-to-bottom paging and search all reuse that path,
 * while isSearch stops paging during a search.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.CreateMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.RoomListCreateItemAdapter;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.adapter.RoomListViewPagerAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.ProductExpireDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.ProductInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.CustomViewPager;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.onlinecall.utils.HandlerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as the SearchView's search and clear callback, and as the item-menu and menu-state
 * listener of the created-rooms adapter, so all four paths end in the request methods and
 * UIHandler below.
 */
public class RoomListFragment extends BaseRoomListFragment implements SearchCallBack, ClearCallBack, RoomListCreateItemAdapter.OnRoomItemClickListener, OnMenuStateChangeListener {

    private static final String TAG = "RoomListFragment";
    /**
     * These what codes link the HTTP callbacks to UIHandler; the callbacks also post the literal
     * 2001, which UIHandler turns into a network-error toast.
     */
    private static final int HANDLER_MSG_REFRESH_ROOM_LIST = 1;
    private static final int HANDLER_MSG_CURRENT_USER_INFO = 2;
    private static final int HANDLER_MSG_MY_ROOM_LIST = 3;
    private static final int HANDLER_MSG_PRODUCT_EXPRIRES = 4;
    private static final int HANDLER_MSG_REQUEST_ROOM_LIST_FAIL = 5;
    SearchView roomSearchView;
    TabLayout tlRoomTitle;
    CustomViewPager vpRoomList;
    private ListView lvRoomList;
    private ListView lvMyRoomList;
    private View canJoinHeaderView;
    private View canJoinFooterView;
    private View myCreateHeaderView;
    private View myCreateFooterView;
    private SwipeRefreshLayout refreshRoomListLayout;
    private SwipeRefreshLayout refreshMyRoomListLayout;
    private LinearLayout llNoMeeting;
    private LinearLayout llMyRoomNoMeeting;
    /**
     * Both lists are handed to RoomListViewPagerAdapter. titles gets both tab names at once, but
     * views starts with only the can-join page; addMyCreateRoomView appends the second page later,
     * and onHiddenChanged reads an adapter count above one as meaning that page is present.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    private RoomListViewPagerAdapter vpRoomListAdapter;
    private RoomListListViewAdapter lvRoomListAdapter;
    private RoomListCreateItemAdapter lvMyRoomListAdapter;

    private View myCreateRoomView;
    private List<MeetingRoomInfo> searchList = new ArrayList<>();

    private TextView tvCanJoinLoading;
    private TextView tvMyCreateLoading;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment; every callback that touches views goes through it.
     */
    private UIHandler handler = new UIHandler(RoomListFragment.this);
    private ProductExpireDialog productExpireDialog;

    /**
     * Paging does not send an offset. It asks for a larger first page, adding 15 per load-more
     * (created: 30, 45, 60...; can-join: 15, 30, 45...), and neither field is reset in this class,
     * so a later refresh still fetches the enlarged size.
     */
    private int myCreatePageSize = 30;
    private int canJoinPageSize = 15;

    /**
     * isLoadMyRoom and isLoading keep a second load-more of the same list from starting while one
     * is in flight; UIHandler clears each one when it handles that list's result. isSearch turns
     * paging off in both scroll listeners.
     */
    private boolean isLoadMyRoom = false;
    private boolean isLoading = false;
    private boolean isSearch = false;

    /**
     * Receives results for the can-join list from refresh, paging, search and clear alike. Parsing
     * happens on the callback's thread, and only the parsed object is passed to the main thread
     * inside the message.
     */
    private HttpCallback roomListCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Logger.info(TAG, "roomListCallback result=" + result);
                Gson gson = new Gson();
                RoomListJson myRoomListJson = gson.fromJson(result, RoomListJson.class);

                Message msg = handler.obtainMessage();
                msg.what = HANDLER_MSG_REFRESH_ROOM_LIST;
                msg.obj = myRoomListJson;
                handler.sendMessage(msg);
            } catch (Exception e) {
                Logger.error(TAG, e);
                // Any exception, such as a body that is not valid RoomListJson, is reported the
                // same way as a transport failure, so spinners and loading views still get reset.
                RoomListFragment.this.handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);

            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            RoomListFragment.this.handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };
    /**
     * Parses the login user's profile, publishes it through GlobalData before the message is
     * posted so dealCurrentUserInfo can read it, and then saves name, id and level through
     * XmlUtil.
     */
    private HttpCallback getCurrentUserCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {

            try {
                String result = response.body().string();
                Logger.info(TAG, result);
                Gson gson = new Gson();
                CurrentUserInfo currentUserInfo = gson.fromJson(result, CurrentUserInfo.class);
                // The profile sits one level down in the response; a missing inner object makes
                // the accessor calls below throw, and that ends in the 2001 toast.
                CurrentUserInfo mUserInfo = currentUserInfo.getUserInfo();

                GlobalData.setCurrentUserInfo(mUserInfo);
                handler.sendEmptyMessage(HANDLER_MSG_CURRENT_USER_INFO);

                XmlUtil.saveUserName(getActivity(), mUserInfo.getUserName());
                XmlUtil.saveUserId(getActivity(), mUserInfo.getUserId());
                XmlUtil.saveUserLevel(getActivity(), mUserInfo.getUserLevel());


            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(2001);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(2001);
        }
    };
    /**
     * Fetches the expiring-product notice. An empty body posts nothing; a body that parses to null
     * posts the 2001 toast; otherwise the info is stored globally and the dialog message is
     * posted.
     */
    private HttpCallback expiredProductsCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {


            try {
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    ProductInfo productInfo = gson.fromJson(result, ProductInfo.class);

                    if (productInfo == null) {
                     handler.sendEmptyMessage(2001);
                    } else {
                        GlobalData.setProductInfo(productInfo);
                        handler.sendEmptyMessage(HANDLER_MSG_PRODUCT_EXPRIRES);
                    }
                }

            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(2001);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(2001);
        }
    };
    /**
     * Mirrors roomListCallback for the created list; its failures use the same code, so one
     * failure resets the loading views of both tabs.
     */
    private HttpCallback myRoomListCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Gson gson = new Gson();
                RoomListJson myRoomListJson = gson.fromJson(result, RoomListJson.class);
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_MSG_MY_ROOM_LIST;
                msg.obj = myRoomListJson;
                handler.sendMessage(msg);
            } catch (Exception e) {
                Logger.error(TAG, e);
                RoomListFragment.this.handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            RoomListFragment.this.handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };

    /**
     * Handles the outcome of deleteRoom. Parsing happens on the callback's thread and the result
     * branch is posted to the main thread through HandlerUtils, because it changes the adapter.
     */
    private HttpCallback deleteCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                ToastUtils.shortToast(getActivity().getString(R.string.uknowError));
                return;
            }
            try {
                String result = response.body().string();
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.shortToast(getActivity().getString(R.string.uknowError));
                    return;
                }
                Gson gson = new Gson();
                GsonCommon gsonCommon = gson.fromJson(result, GsonCommon.class);
                HandlerUtils.postToMain(() -> {
                    // resCode 1 counts as success only when resMessage is exactly "success"; -1
                    // shows the server's own message; any other code shows the generic
                    // unknown-error text.
                    switch (gsonCommon.getResCode()) {
                        case 1:
                            if (gsonCommon.getResMessage().equals("success")) {
                                // removeInfo takes no argument; it works on the item that
                                // onDeleteClick stored with setDeleteTempInfo, which is why that
                                // call has to come before deleteRoom.
                                MyRoomListManager.removeInfo();
                                lvMyRoomListAdapter.updateData(MyRoomListManager.getRoomList());
                                lvMyRoomListAdapter.notifyDataSetChanged();

                                ToastUtils.shortToast(getActivity().getString(R.string.delete_success));
                            }
                            break;
                        case -1:
                            ToastUtils.shortToast(gsonCommon.getResMessage());
                            break;
                        default:
                            ToastUtils.shortToast(getActivity().getString(R.string.uknowError));
                            break;
                    }
                });
            } catch (Exception e) {
                Logger.error(TAG, "catch exception");
                ToastUtils.shortToast(getActivity().getString(R.string.uknowError));
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // The HTTP error code itself becomes the message what, so UIHandler reacts only when
            // it matches one of its codes.
            handler.sendEmptyMessage(errorCode);
        }
    };

    /**
     * Used by the share action: it fetches the room's current details and hands the room object to
     * doInvite to build the invitation text; a response without a room does nothing.
     */
    private HttpCallback roomInfoRequestCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                ToastUtils.shortToast(getActivity().getString(R.string.uknowError));
                return;
            }
            try {
                String result = response.body().string();
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.shortToast(getActivity().getString(R.string.uknowError));
                    return;
                }
                Logger.info(TAG, result);
                Gson gson = new Gson();
                GsonCommon gsonCommon = gson.fromJson(result, GsonCommon.class);
                MeetingRoomInfo roomInfo = gsonCommon.getRoomInfo();
                if (roomInfo != null) {
                    doInvite(roomInfo);
                }
            } catch (Exception e) {
                Logger.error(TAG, "catch exception");
                ToastUtils.shortToast(getActivity().getString(R.string.uknowError));
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(errorCode);
        }
    };

    /**
     * The steps depend on their order: findView sets the tab and pager fields that initView wires
     * up, initView creates the lists, footers and adapters that initListener attaches to, and
     * initData registers the search callbacks last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fsmeeting_fragment_room_list, null);
        findView(view);
        initView(inflater);
        initListener();
        initData();
        return view;
    }

    /**
     * Only the search box, tab strip and pager live in the fragment layout; the list pages are
     * inflated separately in initView.
     */
    private void findView(View view) {
       roomSearchView = view.findViewById(R.id.sv_room_search);
        tlRoomTitle =  view.findViewById(R.id.tl_room_title);
        vpRoomList =  view.findViewById(R.id.vp_room_list);
    }

    private void initView(LayoutInflater inflater) {


        //初始化为可进入页面
        View roomView = inflater.inflate(R.layout.fsmeeting_room_list_2, null);
        myCreateRoomView = inflater.inflate(R.layout.fsmeeting_room_list_create, null);
        views.add(roomView);
        titles.add(getActivity().getString(R.string.canJoin));
        titles.add(getActivity().getString(R.string.myCreate));

        // The adapter is given the same views and titles lists, so a later views.add followed by
        // notifyDataSetChanged is enough to show the second page.
        vpRoomListAdapter = new RoomListViewPagerAdapter(views, titles);
        vpRoomList.setAdapter(vpRoomListAdapter);
        tlRoomTitle.setTabGravity(TabLayout.GRAVITY_FILL);
        tlRoomTitle.setTabMode(TabLayout.MODE_FIXED);
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.transparent)); //添加tab时才变为蓝色
        tlRoomTitle.setupWithViewPager(vpRoomList);

        lvRoomList = roomView.findViewById(R.id.lv_room_list);
        lvMyRoomList = myCreateRoomView.findViewById(R.id.lv_my_room_list);
        refreshRoomListLayout =  roomView.findViewById(R.id.srl_room_list);
        refreshRoomListLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));

        // Both pages use the ids srl_room_list and ll_no_meeting, and each lookup runs on its own
        // page's root, so each page gets its own layout.
        refreshMyRoomListLayout =  myCreateRoomView.findViewById(R.id.srl_room_list);
        refreshMyRoomListLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
        llNoMeeting = roomView.findViewById(R.id.ll_no_meeting);
        llMyRoomNoMeeting = myCreateRoomView.findViewById(R.id.ll_no_meeting);


        //头部视图加载更多，手动控制显示和隐藏
        View roomListHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.fsmeeting_footer_room_list, null);
        // The footer layout is reused as a header, and only its tv_loading child is kept and
        // hidden. The whole inflated view is added as a non-selectable header, so it counts as
        // list position 0.
        canJoinHeaderView = roomListHeaderView.findViewById(R.id.tv_loading);
        //默认隐藏加载更多
        canJoinHeaderView.setVisibility(View.GONE);
        //headerView不可被点击
        lvRoomList.addHeaderView(roomListHeaderView, null, false);
        //设置加载更多
        //可进入页面
        canJoinFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.fsmeeting_footer_room_list, null);
        // The footer is added whole. It is shown or hidden by switching its top padding between 0
        // and minus its own height, as the scroll listeners and UIHandler do.
        tvCanJoinLoading = (TextView) canJoinFooterView.findViewById(R.id.tv_loading);
        lvRoomList.addFooterView(canJoinFooterView, null, false);


        //我创建的页面
        View myRoomListHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.fsmeeting_footer_room_list, null);
        myCreateHeaderView = myRoomListHeaderView.findViewById(R.id.tv_loading);
        myCreateHeaderView.setVisibility(View.GONE);
        lvMyRoomList.addHeaderView(myRoomListHeaderView, null, false);
        myCreateFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.fsmeeting_footer_room_list, null);
        tvMyCreateLoading = (TextView) myCreateFooterView.findViewById(R.id.tv_loading);
        lvMyRoomList.addFooterView(myCreateFooterView, null, false);


        //从缓存中获取数据加载
        lvRoomListAdapter = new RoomListListViewAdapter(getActivity(), RoomListManager.getRoomList());
        lvRoomList.setAdapter(lvRoomListAdapter);
        lvRoomListAdapter.notifyDataSetChanged();
        lvMyRoomListAdapter = new RoomListCreateItemAdapter(getActivity(), MyRoomListManager.getRoomList());
        lvMyRoomList.setAdapter(lvMyRoomListAdapter);
        lvMyRoomListAdapter.notifyDataSetChanged();
    }

    private void initListener() {

        // A pull-down leaves search mode first, so paging works again and the full list is
        // requested. Before the first layout getHeight() is 0, and the padding change then has no
        // effect.
        refreshRoomListLayout.setOnRefreshListener(() -> {
            //下拉刷新
            cleanSearchView();
            requestRoomList();
            //隐藏加载更多
            canJoinFooterView.setPadding(0, -canJoinFooterView.getHeight(), 0, 0);
        });

        refreshMyRoomListLayout.setOnRefreshListener(() -> {
            //下拉刷新
            cleanSearchView();
            requestMyRoomList();
            //隐藏加载更多
            myCreateFooterView.setPadding(0, -myCreateFooterView.getHeight(), 0, 0);
        });


        lvRoomList.setOnScrollListener(onScrollListener);
        lvRoomList.setOnItemClickListener(new RoomListItemOnclick());
        lvMyRoomList.setOnScrollListener(onScrollListener2);
        lvMyRoomList.setOnItemClickListener(new RoomListItemOnclick());
        // In the Android View implementation, setting a click listener, even null, makes the view
        // clickable, so taps on the loading footers are consumed rather than passed on as item
        // clicks.
        canJoinFooterView.setOnClickListener(null);
        myCreateFooterView.setOnClickListener(null);
        // The created-rooms adapter reports swipe-menu open/close to onStateChange and delete,
        // edit and share taps to the callbacks further down.
        lvMyRoomListAdapter.setMenuStateChangeListener(this);
        lvMyRoomListAdapter.setRoomItemClickListener(this);
    }

    private void initData() {

        // The expiry dialog is built once here and reused by showProductExpriresDialog.
        productExpireDialog = new ProductExpireDialog(getActivity());
        roomSearchView.setOnClickSearch(this);

        roomSearchView.setOnClearSearch(this);
    }

    /**
     * Drops search mode so the scroll listeners may page again, and empties the search box and
     * dismisses the keyboard to match.
     */
    private void cleanSearchView() {

        isSearch = false;

        roomSearchView.clearInput();
        roomSearchView.clearFocus();
        AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");

        // Each resume reloads the can-join list and the user profile, and the profile response may
        // go on to trigger the created-list and expiry requests through dealCurrentUserInfo.
        requestRoomList();
        requestCurrentUserInfo();
        checkGcAndCrashLogin();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, the can-join list is reloaded; the
        // created list is reloaded only when its page exists, with its top loading text shown
        // until UIHandler hides it on the result.
        if (!hidden) {
            requestRoomList();
            if (vpRoomListAdapter != null && vpRoomListAdapter.getCount() > 1) {
                myCreateHeaderView.setVisibility(View.VISIBLE);
                requestMyRoomList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the lists shared with the pager adapter.
        titles.clear();
        views.clear();
    }

    private void requestRoomList() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        // A null keyword means a normal load. searchAciton sends the typed text with a size of
        // 100, and clearAciton sends an empty string.
        httpRequest.getRoomListRequest(roomListCallback, null, canJoinPageSize);
    }

    private void requestCurrentUserInfo() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);
    }

    private void expiredProductsRemind() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.requestExpiredProductRemind(expiredProductsCallback);
    }

    private void requestMyRoomList() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.myRoomListRequest(myRoomListCallback, myCreatePageSize);
    }

    /**
     * 当前列表为空，显示没有会议
     */
    private void noMeetingRoom(LinearLayout layout) {

        List<MeetingRoomInfo> roomList;
        if (layout == llNoMeeting) {
            roomList = RoomListManager.getRoomList();
        } else {
            roomList = MyRoomListManager.getRoomList();
        }
        if (roomList.size() > 0) {
            layout.setVisibility(View.INVISIBLE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void clearAciton() {
        // The selected tab decides which list reloads. Only when the my-created tab is selected is
        // it requested again; otherwise the can-join list is requested with an empty keyword.
        if (tlRoomTitle.getSelectedTabPosition() == 1) {
            HttpRequest httpRequest = new HttpRequest(getActivity());
            httpRequest.myRoomListRequest(myRoomListCallback, myCreatePageSize);
        } else {
            HttpRequest httpRequest = new HttpRequest(getActivity());
            httpRequest.getRoomListRequest(roomListCallback, "", canJoinPageSize);

        }
        // The keyboard and focus are dropped whichever tab reloads, and isSearch is cleared so
        // scroll paging is allowed again.
        roomSearchView.clearFocus();
        AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
        isSearch = false;
    }

    /**
     * An empty query hides the clear icon and leaves isSearch as it was; any other query shows the
     * icon and turns search mode on, which blocks paging until a refresh or clear.
     */
    @Override
    public void searchAciton(String string) {
        if (string.isEmpty()) {
            roomSearchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            roomSearchView.setIvClearVisiable(View.VISIBLE);
            isSearch = true;
        }

        // When the tab strip has no child views, or the first tab is selected, the query goes to
        // the server; only the created tab filters locally.
        if (tlRoomTitle.getChildCount() > 0) {
            if (tlRoomTitle.getSelectedTabPosition() == 1) {
                // The query is lower-cased in the default locale. A room matches when the
                // getPingYin form of its name contains the query or the raw name does; for example
                // the query "AB" becomes "ab", so the raw-name check matches a room named "lab1"
                // but not "LAB1".
                String prefixString = string.toLowerCase(Locale.getDefault());
                List<MeetingRoomInfo> values = MyRoomListManager.getRoomList();
                int count = values.size();

                // The filtered list goes to the adapter only, and MyRoomListManager keeps the full
                // list, so a refresh or the next list result brings back every room.
                final List<MeetingRoomInfo> newValues = new ArrayList<MeetingRoomInfo>(count);
                for (int i = 0; i < count; i++) {
                    MeetingRoomInfo value = values.get(i);
                    String userName = value.getRoomName();
                    if (TextUtils.isEmpty(userName)) {
                        userName = value.getRoomName();
                    }

                    if (StringUtils.getPingYin(userName).contains(prefixString) || userName.contains(prefixString)) {
                        newValues.add(value);
                    }
                }
                lvMyRoomListAdapter.updateData(newValues);
                lvMyRoomListAdapter.notifyDataSetChanged();
            } else {
                // 可以加入的会议列表
                HttpRequest httpRequest = new HttpRequest(getActivity());
                // A server-side search asks for up to 100 rooms and leaves canJoinPageSize alone.
                // Results come back through roomListCallback, so UIHandler handles them exactly
                // like a normal refresh.
                httpRequest.getRoomListRequest(roomListCallback, string, 100);
            }
        } else {
            // 可以加入的会议列表
            HttpRequest httpRequest = new HttpRequest(getActivity());
            httpRequest.getRoomListRequest(roomListCallback, string, 100);
        }


    }


    /**
     * position is an adapter position reported by RoomListCreateItemAdapter, so it indexes the
     * list the adapter holds, which may be a search-filtered one. Cancel only closes the dialog.
     */
    @Override
    public void onDeleteClick(final int position) {
        DoubleButtonDialog
                .initInstance(getActivity())
                .setTitle(getString(R.string.login_tip))
                .setContentData(String.format(getString(R.string.delete_room),
                        lvMyRoomListAdapter.getItem(position).getRoomName()))
                .setLeftButtonText(getString(R.string.cancel))
                .setLeftButtonColor(getActivity().getResources().getColor(R.color.textcolor_28282d))
                .setRightButtonText(getString(R.string.sure))
                .setRightButtonColor(getActivity().getResources().getColor(R.color.textcolor_f05b5b))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // The item is stored before the request is sent so that deleteCallback's
                        // success branch can remove it from the cache with removeInfo.
                        MyRoomListManager.setDeleteTempInfo(lvMyRoomListAdapter.getItem(position));
                        deleteRoom(lvMyRoomListAdapter.getItem(position).getRoomId());
                        dialog.dismiss();
                    }
                })
                .openTimer(false)
                .openVibrator(false)
                .initShow();
    }

    @Override
    public void onEditeClick(int position) {
        // Opens CreateMeetingActivity with the INTENT_EDIT_ROOM action and the room id, which puts
        // it in edit mode for that room.
        startEditRoomActivity(lvMyRoomListAdapter.getItem(position).getRoomId());
    }

    @Override
    public void onShareClick(int position) {
        // Sharing uses freshly fetched room details rather than the list item; the share sheet
        // opens from roomInfoRequestCallback.
        requestRoomInfo(lvMyRoomListAdapter.getItem(position).getRoomId());
    }

    private void requestRoomInfo(long roomId) {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.roomInfoRequest(roomId, roomInfoRequestCallback);
    }

    /**
     * While a row's swipe menu is open, paging in the ViewPager is turned off so the horizontal
     * gesture stays with the row; it is turned back on when the menu closes.
     */
    @Override
    public void onStateChange(boolean isShow) {
        if (vpRoomList != null) {
            if (isShow) {
                vpRoomList.setScanScroll(false);
            } else {
                vpRoomList.setScanScroll(true);
            }
        }
    }


    private void doInvite(MeetingRoomInfo roomInfo) {
        String inviteUrl;
        // The registered-user URL must be non-empty even when the other URL will be used; without
        // it nothing is shared.
        if (roomInfo == null || TextUtils.isEmpty(roomInfo.getRegUserAttendURL())) {
            return;
        }
        // Verify mode 3 shares the non-registered-user URL, and every other mode shares the
        // registered-user one. The text is the invite_msg string followed directly by that URL,
        // sent as text/plain through a chooser.
        if (roomInfo.getVerifyMode() == 3) {
            inviteUrl = roomInfo.getNonRegUserAttendURL();
        } else {
            inviteUrl = roomInfo.getRegUserAttendURL();
        }
        String text = getString(R.string.invite_msg) + inviteUrl;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    private void deleteRoom(long roomId) {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.deleteRoom(roomId, deleteCallback);
    }

    private void startEditRoomActivity(Long roomId) {

        Intent intent = new Intent(getActivity(), CreateMeetingActivity.class);
        intent.putExtra("roomId", roomId);
        intent.setAction("INTENT_EDIT_ROOM");
        startActivity(intent);
        // overridePendingTransition takes effect only when called right after startActivity, so it
        // has to stay directly after that call.
        getActivity().overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
    }

    /**
     * Runs on every profile response. A null profile or an empty level changes nothing; levels "1"
     * and "2" add the created tab, load it, request the expiry notice and show the create button;
     * any other level hides the tab strip.
     */
    private void dealCurrentUserInfo() {
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        if (currentUserInfo != null) {
            String userLevel = currentUserInfo.getUserLevel();
            if (!TextUtils.isEmpty(userLevel)) {
                if (userLevel.equals("2") || userLevel.equals("1")) {

                    tlRoomTitle.setVisibility(View.VISIBLE);
                    addMyCreateRoomView();

                    // 获取我创建的会议室列表
                    requestMyRoomList();

                    // 到期产品提醒
                    expiredProductsRemind();
                    //activity UI 设置
                    changeActivityUi();

                } else {
                    // 其他用户级别不显示“我创建的”标签
                    tlRoomTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    private void addMyCreateRoomView() {
        // Checks identity so that repeated profile responses never add the created page twice; the
        // blue indicator colour is set only when the page is first added.
        for (View view : views) {
            if (view == myCreateRoomView) {
                return;
            }
        }
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.textcolor_3290f6));
        views.add(myCreateRoomView);
        vpRoomListAdapter.notifyDataSetChanged();
    }

    private void showProductExpriresDialog() {
        ProductInfo productInfo = GlobalData.getProductInfo();
        if (productInfo != null) {
            String remindInfo = productInfo.getRemindInfo();
            // The expiry dialog opens only when the stored remind text is non-empty.
            if (!TextUtils.isEmpty(remindInfo)) {
                productExpireDialog.setContent(remindInfo);
                productExpireDialog.show();
            }
        }
    }

    private void changeActivityUi() {
        //显示创建会议按钮
        RoomListActivity activity = (RoomListActivity) getActivity();
        activity.getBtnCreateMeeting().setVisibility(View.VISIBLE);
    }


    // 列表滑动监听
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        // 是否满足加载更多条件
        private boolean enableLoading = false;

        // Load-more starts only when the list has come to rest after reaching the bottom, no
        // search is active and no load is running; it shows the footer with the loading text and
        // adds 15 to the page size (15 becomes 30) before requesting again. A touch-scroll shows
        // the footer with "load more", any other idle collapses it, and every state change hides
        // the keyboard.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 搜索状态不加载更多
            if (!isSearch && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && enableLoading && !isLoading) {
                isLoading = true;
                // 加载view
                canJoinFooterView.setPadding(0, 0, 0, 0);
                tvCanJoinLoading.setText(getActivity().getString(R.string.loading));
                // 请求数据
                canJoinPageSize = canJoinPageSize + 15;
                requestRoomList();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                canJoinFooterView.setPadding(0, 0, 0, 0);
                tvCanJoinLoading.setText(getActivity().getString(R.string.loadMore));
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                canJoinFooterView.setPadding(0, -canJoinFooterView.getHeight(), 0, 0);
            }
            AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
        }

        // totalItemCount includes the header and footer views. For example, first 5 + visible 10 =
        // total 15 enables loading, while first 4 + visible 10 with total 15 disables it.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                enableLoading = true;
            } else {
                enableLoading = false;
            }
        }
    };
    // 我创建的列表滑动监听
    private AbsListView.OnScrollListener onScrollListener2 = new AbsListView.OnScrollListener() {
        // 是否满足加载更多条件
        private boolean enableLoading = false;

        // Same rules as the can-join listener, but guarded by isLoadMyRoom and growing
        // myCreatePageSize, e.g. 30 becomes 45 on the first load-more.
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // 搜索状态不加载更多
            if (!isSearch && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && enableLoading && !isLoadMyRoom) {
                isLoadMyRoom = true;
                // 加载view
                myCreateFooterView.setPadding(0, 0, 0, 0);
                tvMyCreateLoading.setText(getActivity().getString(R.string.loading));
                // 请求数据
                myCreatePageSize = myCreatePageSize + 15;
                requestMyRoomList();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                myCreateFooterView.setPadding(0, 0, 0, 0);
                tvMyCreateLoading.setText(getActivity().getString(R.string.loadMore));
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                myCreateFooterView.setPadding(0, -myCreateFooterView.getHeight(), 0, 0);
            }
            AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                enableLoading = true;
            } else {
                enableLoading = false;
            }
        }
    };


    /**
     * Keeps the fragment only through a weak reference, so queued messages do not keep it alive; a
     * message is dropped once the fragment is collected or detached from its activity.
     */
    private static class UIHandler extends Handler {

        private WeakReference<RoomListFragment> weakReference;

        public UIHandler(RoomListFragment mRoomListFragment) {
            weakReference = new WeakReference<RoomListFragment>(mRoomListFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RoomListFragment roomListFragment = weakReference.get();
            if (roomListFragment == null || roomListFragment.getActivity() == null) {
                return;
            }
            // 会议室列表
            if (msg.what == HANDLER_MSG_REFRESH_ROOM_LIST) {
                // A null result skips the merge but still refreshes the adapter from the existing
                // cache, so spinners and loading views are reset either way.
                RoomListJson roomListJson = (RoomListJson) msg.obj;
                List<MeetingRoomInfo> roomList;
                if (roomListJson != null) {
                    roomList = roomListJson.getRoomList();

                    RoomListManager.addAll(roomList);

                }
                roomListFragment.lvRoomListAdapter.updateData(RoomListManager.getRoomList());
                roomListFragment.lvRoomListAdapter.notifyDataSetChanged();
                roomListFragment.noMeetingRoom(roomListFragment.llNoMeeting);
                roomListFragment.refreshRoomListLayout.setRefreshing(false);

                //隐藏加前面更多
                roomListFragment.canJoinHeaderView.setVisibility(View.GONE);
                //隐藏加后面更多
                if (roomListFragment.canJoinFooterView.getHeight() > 0) {
                    roomListFragment.canJoinFooterView.setPadding(0, -roomListFragment.canJoinFooterView.getHeight(), 0, 0);
                }

                roomListFragment.isLoading = false;
            }
            else if (msg.what == HANDLER_MSG_CURRENT_USER_INFO) {
                // Deferred to the main thread because dealCurrentUserInfo changes the tab strip
                // and the pager.
                roomListFragment.dealCurrentUserInfo();
            }
            else if (msg.what == HANDLER_MSG_MY_ROOM_LIST) {
                // Same steps as the can-join branch, applied to MyRoomListManager, the
                // created-list views and isLoadMyRoom.
                RoomListJson roomListJson = (RoomListJson) msg.obj;
                List<MeetingRoomInfo> roomList;
                if (roomListJson != null) {
                    roomList = roomListJson.getRoomList();
                    MyRoomListManager.addAll(roomList);

                }
                roomListFragment.lvMyRoomListAdapter.updateData(MyRoomListManager.getRoomList());
                roomListFragment.lvMyRoomListAdapter.notifyDataSetChanged();
                roomListFragment.noMeetingRoom(roomListFragment.llMyRoomNoMeeting);
                roomListFragment.refreshMyRoomListLayout.setRefreshing(false);

                roomListFragment.myCreateHeaderView.setVisibility(View.GONE);
                if (roomListFragment.myCreateFooterView.getHeight() > 0) {
                    roomListFragment.myCreateFooterView.setPadding(0, -roomListFragment.myCreateFooterView.getHeight(), 0, 0);
                }
                roomListFragment.isLoadMyRoom = false;

            }
            else if (msg.what == HANDLER_MSG_PRODUCT_EXPRIRES) {
                roomListFragment.showProductExpriresDialog();
            }
             else if (msg.what == HANDLER_MSG_REQUEST_ROOM_LIST_FAIL){

                 // The failure code does not say which list failed, so both tabs' spinners,
                 // headers and footers are reset.
                 roomListFragment.refreshRoomListLayout.setRefreshing(false);
                 roomListFragment.refreshMyRoomListLayout.setRefreshing(false);

                 //隐藏加前面更多
                 roomListFragment.canJoinHeaderView.setVisibility(View.GONE);
                 //myCreate
                 roomListFragment.myCreateHeaderView.setVisibility(View.GONE);

                 //隐藏加后面更多
                 if (roomListFragment.canJoinFooterView.getHeight() > 0) {
                     roomListFragment.canJoinFooterView.setPadding(0, -roomListFragment.canJoinFooterView.getHeight(), 0, 0);
                 }

                 //myCreate隐藏加后面更多
                 if (roomListFragment.myCreateFooterView.getHeight() > 0) {
                     roomListFragment.myCreateFooterView.setPadding(0, -roomListFragment.myCreateFooterView.getHeight(), 0, 0);
                 }

                 ToastUtils.shortToast(roomListFragment.getActivity().getString(R.string.netError));

            }
            else if (msg.what == 2001) {
                // Generic failure posted by the profile and expiry callbacks.
                ToastUtils.shortToast(roomListFragment.getActivity().getString(R.string.netError));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.info(TAG, "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);

        // A return from request 1 with result 8449 makes the host activity leave the room list
        // with the flag false; result 2001 there shows the network-error toast.
        if (requestCode == 1 && resultCode == 8449) {
            ((RoomListActivity) RoomListFragment.this.getActivity()).exitRoomList(false);
        }else if (requestCode == 1 && resultCode == 2001){
            ToastUtils.shortToast(getActivity().getString(R.string.netError));
        }

    }

    @Override
    protected boolean isUserLoginNormal() {
        // Login counts as normal when GlobalData holds HTTP login info.
        return GlobalData.getHttpLoginInfo() != null;
    }

}
