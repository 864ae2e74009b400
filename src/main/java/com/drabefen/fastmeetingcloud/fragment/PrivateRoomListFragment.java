/*
 * Shows the private-server room list. Each onResume and each pull-to-refresh sends a request for
 * up to 100 rooms. The HTTP callback parses the reply and posts the result to the main thread.
 * There onRoomListResult copies the rooms into the shared RoomListManager cache, refreshes the
 * adapter that holds that same list, and shows or hides the empty-state view. The handler's
 * pending posts are dropped in onDestroy, and exit() clears the private login state.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 私有服务器的会议室列表：下拉刷新，点击进入会议室
 */
public class PrivateRoomListFragment extends BaseRoomListFragment implements RoomListActivity.ExitRoomListListener {

    private static final String TAG = "PrivateRoomListFragment";
    private static final int PAGE_SIZE = 100;

    private SwipeRefreshLayout refreshLayout;
    private ListView roomListView;
    private LinearLayout noMeetingLayout;
    private RoomListListViewAdapter roomListAdapter;
    /**
     * Bound to the main looper so that every UI update from the HTTP callbacks runs on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final HttpCallback roomListCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            RoomListJson roomListJson = null;
            try {
                // Any exception here, whether a null body, a read error or bad JSON, is logged and
                // leaves the result null. The UI then treats it the same as a network failure.
                roomListJson = new Gson().fromJson(response.body().string(), RoomListJson.class);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            final RoomListJson result = roomListJson;
            handler.post(() -> onRoomListResult(result));
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.post(() -> onRoomListResult(null));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fsmeeting_room_list_2, null);
        refreshLayout = view.findViewById(R.id.srl_room_list);
        roomListView = view.findViewById(R.id.lv_room_list);
        noMeetingLayout = view.findViewById(R.id.ll_no_meeting);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
        // The adapter is given the live cached list, so later cache updates show up once
        // notifyDataSetChanged is called.
        roomListAdapter = new RoomListListViewAdapter(getActivity(), RoomListManager.getRoomList());
        roomListView.setAdapter(roomListAdapter);
        roomListView.setOnItemClickListener(new RoomListItemOnclick());
        refreshLayout.setOnRefreshListener(this::requestRoomList);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested again on every resume, not only on the first creation.
        requestRoomList();
        checkGcAndCrashLogin();
    }

    @Override
    public void onDestroy() {
        // Removes callbacks that are still queued, so a late reply does not reach a fragment that
        // has been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void requestRoomList() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.getRoomListRequest(roomListCallback, null, PAGE_SIZE);
    }

    private void onRoomListResult(RoomListJson roomListJson) {
        // A result that arrives after detaching, or before the views exist, is ignored.
        if (getActivity() == null || roomListAdapter == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // On failure the toast shows but the cache is left as it was, so the previous rooms stay
        // visible.
        if (roomListJson == null) {
            ToastUtils.shortToast(getActivity().getString(R.string.netError));
        } else {
            RoomListManager.addAll(roomListJson.getRoomList());
        }
        roomListAdapter.updateData(RoomListManager.getRoomList());
        roomListAdapter.notifyDataSetChanged();
        // The empty view is visible only when the cache holds no rooms after the update. Otherwise
        // it is INVISIBLE, which still keeps its space in the layout.
        noMeetingLayout.setVisibility(RoomListManager.getRoomList().isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected boolean isUserLoginNormal() {
        return GlobalData.isPrivateAccountLogin();
    }

    /**
     * 退出登录：清除私有服务器的登录状态并关闭会议室列表
     */
    @Override
    public void exit() {
        // Both the private-login flag and the stored OAuth credentials are cleared before the list
        // screen closes.
        GlobalData.setPrivateAccountLogin(false);
        GlobalData.setHttpLoginInfo(null);
        RoomListActivity activity = (RoomListActivity) getActivity();
        if (activity != null) {
            activity.finishWithAnimation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        // Only request code 1 is handled. Result 8449 exits the room list and 2001 shows the
        // network-error toast; any other combination is ignored.
        if (requestCode == 1 && resultCode == 8449) {
            ((RoomListActivity) getActivity()).exitRoomList(false);
        } else if (requestCode == 1 && resultCode == 2001) {
            ToastUtils.shortToast(getActivity().getString(R.string.netError));
        }
    }
}
