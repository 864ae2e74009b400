/*
 * Shared base for room list fragments that decides on startup whether the user may stay on the
 * list, relaunches the last meeting after an abnormal exit, and opens a room through
 * LoadingActivity when an item is tapped. Subclasses supply isUserLoginNormal;
 * checkGcAndCrashLogin calls it and then checkCrashLogin, and both the relaunch and item clicks go
 * through startEnterRoom.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.callback.NoRepeatItemClickListener;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

/**
 * Describe: 房间列表基础类
 */
public abstract class BaseRoomListFragment extends Fragment {

    private static final String TAG = "BaseRoomListF";

    /**
     * 检查登录状态以及上次是否异常退出，异常退出时拉起上次会议
     *
     * @return true 登录正常且上次正常退出， false 其他情况
     */
    protected boolean checkGcAndCrashLogin() {
        // The host must be a RoomListActivity; any other host makes this cast throw.
        RoomListActivity activity = (RoomListActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        boolean isCheck = false;
        if (isUserLoginNormal()) {
            isCheck = checkCrashLogin();
        } else {
            // 提示用户重新登录
            ToastUtils.shortToast(getActivity(), R.string.login_again);

            // 重置为正常退出状态
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            activity.exitRoomList(true);
        }
        return isCheck;
    }

    /**
     * 特殊用户数据，是否登录正常
     */
    protected abstract boolean isUserLoginNormal();

    /**
     * Returns true only when the saved login parameters show the previous meeting session ended
     * normally.
     */
    private boolean checkCrashLogin() {
        LoginParam param = ConfConfig.getInstance().readLoginParam();
        Logger.info(getClass().getSimpleName(), "checkCrashLogin(), loginParam.exitNormalOnMeetingRoom = " + param.exitNormalOnMeetingRoom);
        if (!param.exitNormalOnMeetingRoom) {
            // The flag is written back to normal before reentering, so a later check returns true
            // instead of relaunching the same room again.
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            // 异常退出时拉起上次会议
            startEnterRoom(param.loginRoomID, MeetingUtils.getRoomNodeId(param.loginRoomID));
            return false;
        }
        return true;
    }

    /**
     * Without a network it only shows a toast and starts nothing. Otherwise it opens
     * LoadingActivity with request code 1 and the room id; a non-null node id is also passed along
     * and recorded through MeetingUtils.setRoomNodeIdByRoomId for that room.
     */
    protected void startEnterRoom(long roomId, String roomNodeId) {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getActivity().getString(R.string.netError));
            return;
        }
        Intent intent = new Intent(getActivity(), LoadingActivity.class);
        intent.setAction("INTENT_ACTION_ROOM_LIST");
        intent.putExtra("roomId", roomId);

        if (roomNodeId != null) {
            Logger.info(TAG, "roomNodeId = " + roomNodeId);
            intent.putExtra("roomNodeId", roomNodeId);
            MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId);
        }

        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
    }

    /**
     * 房间列表点击事件
     */
    protected class RoomListItemOnclick extends NoRepeatItemClickListener {
        @Override
        public void onNoRepeatItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The adapter's items must be MeetingRoomInfo; a failed cast or any other
                // exception here is printed and reported with a generic error toast instead of
                // crashing.
                MeetingRoomInfo meetingRoomInfo = (MeetingRoomInfo) parent.getAdapter().getItem(position);
                long roomId = meetingRoomInfo.getRoomId();
                String roomNodeId = meetingRoomInfo.getRoomNodeId();

                startEnterRoom(roomId, roomNodeId);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.shortToast(getActivity(), R.string.uknowError);
            }
        }
    }
}
