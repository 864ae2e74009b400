/*
 * Binds CallUserInfo entries to contact rows that show nickname and phone number, with a checkbox
 * when the inherited needSelectState is on. The row position is stored in the item view's tag on
 * each bind, and the click handler and the checkbox listener use it to find the entry in dataList.
 * Checking and unchecking keep the inherited selectedInfoList in step and report its size to the
 * count listener.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseRecyclerAdapter;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.List;

public class LocalMemberAdapter extends BaseRecyclerAdapter<CallUserInfo> {
    public LocalMemberAdapter(Context context, List<CallUserInfo> callUserInfoList) {
        super(context, callUserInfoList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every entry uses the same contacts row layout, so a single holder type covers all
        // positions.
        return new MemberInfoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fsmeeting_item_contacts, parent, false));
    }

    /**
     * The tag is set first because setChecked below fires the checkbox listener, which reads it.
     * Colors and background are reset each time because a click may have left this recycled view
     * highlighted.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MemberInfoHolder) holder).itemView.setTag(position);
        ((MemberInfoHolder) holder).tvUserName.setText(dataList.get(position).userNickname);
        ((MemberInfoHolder) holder).tvUserPhone.setText(dataList.get(position).userPhoneNumber);
        ((MemberInfoHolder) holder).tvUserName.setTextColor(context.getResources().getColor(R.color.solid_black));
        ((MemberInfoHolder) holder).tvUserPhone.setTextColor(context.getResources().getColor(R.color.callCancelColor));
        ((MemberInfoHolder) holder).rlContactsInfoItem.setBackgroundColor(HstApplication.getContext().getResources().getColor(R.color.white));
        // With selection off the checkbox is GONE, which is also what makes a click highlight the
        // row.
        if (needSelectState) {
            ((MemberInfoHolder) holder).cbAddUser.setVisibility(View.VISIBLE);
            // setChecked runs the listener, which adds the entry only when absent and removes it
            // only when present, so binding a row again keeps one copy per entry.
            if (isSelectedUser(dataList.get(position))){
                ((MemberInfoHolder) holder).cbAddUser.setChecked(true);
            } else {
                ((MemberInfoHolder) holder).cbAddUser.setChecked(false);
            }
        } else {
            ((MemberInfoHolder) holder).cbAddUser.setVisibility(View.GONE);
        }
    }


    class MemberInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox cbAddUser;
        TextView tvUserName;
        TextView tvUserPhone;
        RelativeLayout rlContactsInfoItem;

        private void findView(View view) {
            cbAddUser = (CheckBox) view.findViewById(R.id.cb_add_user);
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            tvUserPhone = (TextView) view.findViewById(R.id.tv_user_phone);
            rlContactsInfoItem = (RelativeLayout) view.findViewById(R.id.rl_contacts_info_item);
        }

        public MemberInfoHolder(View itemView) {
            super(itemView);
            findView(itemView);
            itemView.setOnClickListener(this);
            // Handles both user taps and the setChecked calls made during binding, looking the
            // entry up by the position tag.
            cbAddUser.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (!selectedInfoList.contains(dataList.get((Integer) itemView.getTag()))) {
                        selectedInfoList.add(dataList.get((Integer) itemView.getTag()));
                    }
                } else {
                    if (selectedInfoList.indexOf(dataList.get((Integer) itemView.getTag())) >= 0) {
                        selectedInfoList.remove(dataList.get((Integer) itemView.getTag()));
                    }
                }
                if (LocalMemberAdapter.this.onSelectUserCountChangeListener != null) {
                    LocalMemberAdapter.this.onSelectUserCountChangeListener.onCountChange(selectedInfoList.size());
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // Highlighting happens only outside selection mode; the next bind of this view
                // restores the normal colors and white background.
                if (cbAddUser.getVisibility() == View.GONE) {
                    rlContactsInfoItem.setBackgroundColor(HstApplication.getContext().getResources().getColor(R.color.call_contrac_title));
                    tvUserName.setTextColor(context.getResources().getColor(R.color.white));
                    tvUserPhone.setTextColor(context.getResources().getColor(R.color.white));
                }
                onItemClickListener.onClick(v, (Integer) v.getTag());
            }
        }
    }
}
