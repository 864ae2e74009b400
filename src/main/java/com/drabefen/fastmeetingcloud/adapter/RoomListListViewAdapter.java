/*
 * Shows rooms as plain rows with name, online count, room number and the user's role, plus an
 * optional info button that joins the room. Rooms live in a private list that the constructors
 * fill and updateData replaces. getView binds each row through a recycled ViewHolder. onClick
 * reads the MeetingRoomInfo tag of the info button and passes its id and node id to
 * startEnterRoom, which launches LoadingActivity. setKeyWord and setRoomInfoButtonVisible take
 * effect the next time rows are bound.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomListListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "RoomListListViewAdapter";
    private List<MeetingRoomInfo> meetingRoomInfos = new ArrayList<MeetingRoomInfo>();
    private Activity activity;
    boolean isFromMyRoom = false;

    public RoomListListViewAdapter(Context context, List<MeetingRoomInfo> meetingRoomInfos) {
        this.meetingRoomInfos.addAll(meetingRoomInfos);
        // The context must be an Activity, or this cast throws; startEnterRoom uses it to start
        // the next screen with a result and a custom transition.
        activity = (Activity) context;
    }

    public RoomListListViewAdapter(Context context, List<MeetingRoomInfo> meetingRoomInfos, boolean isFromMyRoom) {
        this.meetingRoomInfos.addAll(meetingRoomInfos);
        activity = (Activity) context;
        this.isFromMyRoom = isFromMyRoom;
    }

    /**
     * The list view is not notified here, so the caller must call notifyDataSetChanged for the new
     * rooms to be drawn.
     */
    public void updateData(List<MeetingRoomInfo> infoList) {
        meetingRoomInfos.clear();
        meetingRoomInfos.addAll(infoList);
    }

    /**
     * It defaults to true. When false, the button is made INVISIBLE rather than GONE, so the row
     * keeps its space.
     */
    private boolean roomInfoButtonVisible = true;

    public void setRoomInfoButtonVisible(boolean visible) {
        this.roomInfoButtonVisible = visible;
    }

    @Override
    public int getCount() {
        return meetingRoomInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return meetingRoomInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.fsmeeting_room_list_item_2, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MeetingRoomInfo info = meetingRoomInfos.get(postion);
        SpannableString spannableString = setKeyWordColor(info.getRoomName());
        viewHolder.tvRoomName.setText(spannableString);
        // Both counts become strings before formatting, for example 3 of 50 users becomes "3" and
        // "50".
        viewHolder.tvOnlineNumber.setText(String.format(activity.getString(R.string.list_person_number)
                , "" + info.getCurUserCount(), "" + info.getMaxUserCount()));
        viewHolder.tvMeetingNumber.setText(String.format(activity.getString(R.string.list_meeting_number),
                "" + info.getRoomId()));
        // The role text is written on every row, even for a user right of 0, which toRoleName
        // turns into the fallback role string. Whether the text is shown is decided only once, in
        // the ViewHolder constructor.
        viewHolder.tvMyRole.setText(String.format(activity.getString(R.string.list_my_rule),
                toRoleName(info.getUserRight())));
        // The listener and tag are set again on each bind, so a recycled button joins the room of
        // the row it now shows.
        if (roomInfoButtonVisible) {
            viewHolder.ibRoomInfo.setVisibility(View.VISIBLE);
            viewHolder.ibRoomInfo.setOnClickListener(this);
            viewHolder.ibRoomInfo.setTag(info);
        } else {
            viewHolder.ibRoomInfo.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Maps 1, 2 and 3 to their role strings; 0 and every other value get the string used for 2.
     */
    private String toRoleName(byte roleType) {
        String roleName;
        switch (roleType) {
            case 1:
                roleName = activity.getString(R.string.metting_roletype1);
                break;
            case 2:
                roleName =  activity.getString(R.string.metting_roletype2);
                break;
            case 3:
                roleName = activity.getString(R.string.metting_roletype3);
                break;
            default:
                roleName = activity.getString(R.string.metting_roletype2);
                break;
        }
        return roleName;
    }

    private String keyWord;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Returns null for a null or empty name. Otherwise it colours only the first case-sensitive
     * match; for "Daily Sync" and "Sync", indexOf gives 6, so characters 6 to 9 are coloured.
     */
    private SpannableString setKeyWordColor(String roomName) {
        if (TextUtils.isEmpty(roomName)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(roomName);
        if (!TextUtils.isEmpty(keyWord)) {
            int index = roomName.indexOf(keyWord);

            if (index >= 0) {
                int endIndex = index + keyWord.length();
                int color = activity.getResources().getColor(R.color.textColorBlueLight);
                spannableString.setSpan(new ForegroundColorSpan(color), index, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spannableString;
    }

    @Override
    public void onClick(View view) {
        // Only the info button has this adapter as its listener, so the tag is the room set in
        // getView; a null tag is ignored.
        MeetingRoomInfo info = (MeetingRoomInfo) view.getTag();
        if (info != null) {
            Logger.info(TAG, "roomId = " + info.getRoomId());
            startEnterRoom(info.getRoomId(), info.getRoomNodeId());
        }
    }

    /**
     * Without a network it shows a toast and returns. The node id goes into the intent and the
     * MeetingUtils cache only when it is non-null. The result comes back to the activity under
     * request code 1, and the slide transition is set right after the launch.
     */
    protected void startEnterRoom(long roomId, String roomNodeId) {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(activity.getString(R.string.netError));
            return;
        }
        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.setAction("INTENT_ACTION_ROOM_LIST");
        intent.putExtra("roomId", roomId);
        if (null != roomNodeId) {
            Logger.info(TAG, "roomNodeId = " + roomNodeId);
            intent.putExtra("roomNodeId", roomNodeId);
            MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId);
        }

        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fsmeeting_activity_translate6, R.anim.fsmeeting_activity_translate5);
    }

    class ViewHolder {
        TextView tvRoomName;
        TextView tvOnlineNumber;
        TextView tvMeetingNumber;
        TextView tvMyRole;
        Button ibRoomInfo;

        private void findView(View itemView) {
            tvRoomName = (TextView) itemView.findViewById(R.id.tv_room_name);
            tvOnlineNumber = (TextView) itemView.findViewById(R.id.tv_online_number);
            tvMeetingNumber = (TextView) itemView.findViewById(R.id.tv_meeting_number);
            tvMyRole = (TextView) itemView.findViewById(R.id.tv_my_role);
            ibRoomInfo = (Button) itemView.findViewById(R.id.ib_room_info);
        }

        /**
         * The role row is hidden once, at creation, when the current server is not an FM server;
         * getView does not change this again.
         */
        ViewHolder(View view) {
            findView(view);
            if (!ServerManager.getInstance().isCurFMServer()){
                tvMyRole.setVisibility(View.GONE);
            }
        }
    }

}
