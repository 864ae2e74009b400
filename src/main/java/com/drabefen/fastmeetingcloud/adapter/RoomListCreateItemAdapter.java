/*
 * Lists rooms as rows built on a swipe layout, whose hidden menu holds share, edit and delete
 * buttons. The adapter keeps its own list of rooms, which it fills in the constructor and replaces
 * in updateData, and getView binds each row from it. Every click goes through the one onClick. A
 * tap on the row body or the info button reads the MeetingRoomInfo tag and starts LoadingActivity
 * for that room. Taps on menu buttons read the Integer position tag and pass it to the
 * OnRoomItemClickListener. A keyword set with setKeyWord colours its first match in each room
 * name.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomListCreateItemAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Each callback gets the row position that was stored in the tag when the row was last bound,
     * which is an index into this adapter's list.
     */
    public interface OnRoomItemClickListener {
        void onShareClick(int position);

        void onEditeClick(int position);

        void onDeleteClick(int position);
    }

    private static final String TAG = "RoomListListViewAdapter";
    /**
     * The adapter owns this list; the constructor and updateData copy entries into it, so later
     * changes to the caller's list do not show here.
     */
    private List<MeetingRoomInfo> meetingRoomInfos = new ArrayList<MeetingRoomInfo>();
    private Activity activity;
    private OnRoomItemClickListener roomItemClickListener;
    private OnMenuStateChangeListener menuStateChangeListener;


    public RoomListCreateItemAdapter(Context context, List<MeetingRoomInfo> meetingRoomInfos) {
        this.meetingRoomInfos.addAll(meetingRoomInfos);
        // The context must be an Activity, or this cast throws; startEnterRoom needs it for
        // startActivityForResult and overridePendingTransition.
        activity = (Activity) context;
    }

    public void setRoomItemClickListener(OnRoomItemClickListener roomItemClickListener) {
        this.roomItemClickListener = roomItemClickListener;
    }

    /**
     * The listener reaches a row only in the ViewHolder constructor, so rows inflated before this
     * call never get it.
     */
    public void setMenuStateChangeListener(OnMenuStateChangeListener menuStateChangeListener) {
        this.menuStateChangeListener = menuStateChangeListener;
    }

    /**
     * This does not notify the list view, so the caller must call notifyDataSetChanged afterwards
     * for the new rooms to appear.
     */
    public void updateData(List<MeetingRoomInfo> infoList) {
        meetingRoomInfos.clear();
        meetingRoomInfos.addAll(infoList);
    }

    @Override
    public int getCount() {
        return meetingRoomInfos.size();
    }

    @Override
    public MeetingRoomInfo getItem(int position) {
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.fsmeeting_item_create_room_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 滑动过程中防止menu没有收回
        viewHolder.swipeMenuLayout.quickClose();
        MeetingRoomInfo info = meetingRoomInfos.get(postion);
        SpannableString spannableString = setKeyWordColor(info.getRoomName());
        viewHolder.tvRoomName.setText(spannableString);
        // The format takes the current and the maximum user counts as two strings, for example 3
        // and 50 are passed as "3" and "50".
        viewHolder.tvOnlineNumber.setText(String.format(activity.getString(R.string.list_person_number)
                , "" + info.getCurUserCount(), "" + info.getMaxUserCount()));
        viewHolder.tvMeetingNumber.setText(String.format(activity.getString(R.string.list_meeting_number),
                "" + info.getRoomId()));

        // user right 0: unknown, no role shown
        if (info.getUserRight() == 0 || !ServerManager.getInstance().isCurFMServer()) {
            viewHolder.tvMyRole.setVisibility(View.GONE);
        } else {
            viewHolder.tvMyRole.setVisibility(View.VISIBLE);
            viewHolder.tvMyRole.setText(String.format(activity.getString(R.string.list_my_rule),
                    toRoleName(info.getUserRight())));
        }

        // Listeners and tags are set again on every bind because recycled views keep the tags of
        // their previous row. The body and info button carry the room object, while the menu
        // buttons carry the Integer position, and onClick depends on that split.
        viewHolder.ibRoomInfo.setOnClickListener(this);
        viewHolder.tvEdite.setOnClickListener(this);
        viewHolder.tvShare.setOnClickListener(this);
        viewHolder.llMeetingInfo.setOnClickListener(this);
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.llMeetingInfo.setTag(info);
        viewHolder.ibRoomInfo.setTag(info);
        viewHolder.deleteButton.setTag(postion);
        viewHolder.tvShare.setTag(postion);
        viewHolder.tvEdite.setTag(postion);
        return convertView;
    }


    /**
     * Maps 1, 2 and 3 to their role strings; any other value falls back to the string used for 2.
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
     * Returns null for a null or empty name, which leaves the TextView blank. Otherwise only the
     * first case-sensitive match is coloured. For example, for "Team Weekly" and the keyword
     * "Week", indexOf gives 5, so the end is 9 and characters 5 to 8 turn blue.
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
        int id = view.getId();
        // Both views lead to the same room entry, and their tag is the MeetingRoomInfo set in
        // getView; a null tag does nothing.
        if (id == R.id.ll_meeting_info || id == R.id.ib_room_info) {
            MeetingRoomInfo info = (MeetingRoomInfo) view.getTag();
            if (info != null) {
                Logger.info(TAG, "roomId = " + info.getRoomId());
                startEnterRoom(info.getRoomId(), info.getRoomNodeId());
            }
        } else if (id == R.id.tv_share) {
            if (roomItemClickListener != null) {
                roomItemClickListener.onShareClick((Integer) view.getTag());
            }

        } else if (id == R.id.tv_edit) {
            if (roomItemClickListener != null) {
                roomItemClickListener.onEditeClick((Integer) view.getTag());
            }

        } else if (id == R.id.btn_delete) {
            if (roomItemClickListener != null) {
                roomItemClickListener.onDeleteClick((Integer) view.getTag());
            }
        }
    }

    /**
     * With no network the user sees a toast and nothing starts. The node id is added to the intent
     * and stored through MeetingUtils only when it is non-null. Request code 1 sends the result
     * back to the hosting activity, and the transition is overridden right after the start so that
     * it applies to this launch.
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
        LinearLayout llMeetingInfo;
        TextView tvRoomName;
        TextView tvOnlineNumber;
        TextView tvMeetingNumber;
        TextView tvMyRole;
        Button ibRoomInfo;
        TextView tvShare;
        TextView tvEdite;
        Button deleteButton;


        private void findView(View itemView) {
            llMeetingInfo = (LinearLayout) itemView.findViewById(R.id.ll_meeting_info);
            tvRoomName = (TextView) itemView.findViewById(R.id.tv_room_name);
            tvOnlineNumber = (TextView) itemView.findViewById(R.id.tv_online_number);
            tvMeetingNumber = (TextView) itemView.findViewById(R.id.tv_meeting_number);
            tvMyRole = (TextView) itemView.findViewById(R.id.tv_my_role);
            ibRoomInfo = (Button) itemView.findViewById(R.id.ib_room_info);
            tvEdite = (TextView) itemView.findViewById(R.id.tv_edit);
            tvShare = (TextView) itemView.findViewById(R.id.tv_share);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
            swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.sml_room_item);
        }

        SwipeMenuLayout swipeMenuLayout;

        /**
         * The menu-state listener is attached once, when the row is created. The role row is
         * hidden here for non-FM servers, and getView checks this again on every bind.
         */
        ViewHolder(View view) {
            findView(view);
            if (menuStateChangeListener != null) {
                swipeMenuLayout.setMenuStateChangeListener(menuStateChangeListener);
            }
            if (!ServerManager.getInstance().isCurFMServer()){
                tvMyRole.setVisibility(View.GONE);
            }
        }
    }
}
