/*
 * Shows contact groups in a list where each row has a name, a member count, a call icon, a delete
 * button revealed by swiping and a clickable body. Each tap is forwarded with the row position to
 * the one OnGroupClickLister set by setOnGroupClickListener; with none set, taps do nothing. The
 * adapter keeps the list it was given, and updateData refills that same list.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ResponseGroupInfo.GroupsBean> groupsBeans;
    private OnGroupClickLister myClickListener;

    public GroupAdapter(Context context, List<ResponseGroupInfo.GroupsBean> groupsBeans) {
        inflater = LayoutInflater.from(context);
        this.groupsBeans = groupsBeans;
    }

    /**
     * Clears and refills the list passed to the constructor rather than replacing it, so the
     * caller's list changes too; passing that same list in would leave it empty after clear.
     */
    public void updateData(List<ResponseGroupInfo.GroupsBean> groupsBeans) {
        this.groupsBeans.clear();
        this.groupsBeans.addAll(groupsBeans);
        notifyDataSetChanged();
    }

    public void setOnGroupClickListener(OnGroupClickLister onGroupClickListener) {
        this.myClickListener = onGroupClickListener;
    }

    @Override
    public int getCount() {
        return groupsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return groupsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot, not the group, across updateData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fsmeeting_item_group, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still have its swipe menu open from another group, so each bind
        // closes it at once.
        viewHolder.swipeMenuLayout.quickClose();
        viewHolder.groupNameTextView.setText(groupsBeans.get(position).getGroupName());
        // Shows the member count in brackets, for example "(3)" for a group of three members.
        String count = "(" + groupsBeans.get(position).getMembers().size() + ")";
        viewHolder.groupCountTextView.setText(count);
        // Listeners are replaced on every bind, so each one captures the position of the group the
        // row shows now.
        viewHolder.deleteButton.setOnClickListener(view -> {
            if (null != myClickListener) {
                myClickListener.onDeleteClick(view, position);
            }
        });
        viewHolder.groupCallImageView.setOnClickListener(view -> {
            if (null != myClickListener) {
                myClickListener.onCall(view, position);
            }
        });
        viewHolder.groupRelativeLayout.setOnClickListener(view -> {
            if (null != myClickListener) {
                myClickListener.onGroupViewClick(view, position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView groupNameTextView;
        TextView groupCountTextView;
        RelativeLayout groupRelativeLayout;
        ImageView groupCallImageView;
        Button deleteButton;
        SwipeMenuLayout swipeMenuLayout;

        ViewHolder(View view) {
            findView(view);
        }

        private void findView(View view) {
            groupNameTextView = (TextView) view.findViewById(R.id.tv_group_name);
            groupCountTextView = (TextView) view.findViewById(R.id.tv_group_count);
            groupRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_group);
            groupCallImageView = (ImageView) view.findViewById(R.id.iv_group_call);
            deleteButton = (Button) view.findViewById(R.id.tv_delete);
            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.item_group_swipel);
        }
    }

    /**
     * Each callback gets the tapped view and the row position, which indexes the list held by the
     * adapter.
     */
    public interface OnGroupClickLister {
        void onCall(View view, int pos);

        void onDeleteClick(View view, int pos);

        void onGroupViewClick(View view, int pos);
    }

}
