/*
 * Binds a list of OnlineUserInfo to a RecyclerView with two kinds of row: entries whose terminal
 * type is -1 become header rows, and all others become contact rows. onBindViewHolder stores each
 * row's position in its view tag before binding, and the click listeners and the checkbox listener
 * read that tag back to find the item in dataList. In selection mode the checkbox state is kept in
 * step with the inherited selectedInfoList, and users from the list given to
 * setUnCancelSelectUserList get a disabled checkbox. getPositionToShowTerminal finds the first row
 * of each terminal kind and caches its index until resetTermPosition is called.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseRecyclerAdapter;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.onlinecall.bean.OnlineUserInfo;

import java.util.List;

public class ContactsAdapter extends BaseRecyclerAdapter<OnlineUserInfo> {

    /**
     * Set by setSearch; while true, no contact row shows the letter header.
     */
    private Boolean isSearch = false;
    /**
     * Becomes true only once setUnCancelSelectUserList is called, and gates the disabled-checkbox
     * styling.
     */
    private Boolean isChoose = false;
    private Boolean isShowTerminal = false;
    private List<BaseUser> unCancelSelectUserList;
    /**
     * Cached indexes of the first rows whose terminal type is 23 (softPosition) and 53
     * (temPosition); -1 means not yet found, which makes getPositionToShowTerminal scan the list
     * again.
     */
    private int softPosition = -1;
    private int temPosition = -1;

    public ContactsAdapter(Context context, List<OnlineUserInfo> oluList, Boolean isShowTerminal) {
        super(context, oluList);
        this.isShowTerminal = isShowTerminal;
    }

    public void setUnCancelSelectUserList(List<BaseUser> baseUsers) {
        this.unCancelSelectUserList = baseUsers;
        isChoose = true;
    }

    public void setSearch(Boolean search) {
        isSearch = search;
    }

    /**
     * Call after the data changes so the labelled rows match the new list; passing -1 for an index
     * forces a fresh scan for that kind.
     */
    public void resetTermPosition(int softPosition, int temPosition) {
        this.softPosition = softPosition;
        this.temPosition = temPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // A terminal type of -1 marks a header row (type 0); any other value, including 0, gives a
        // contact row (type 1).
        return dataList.get(position).getTerminalType() == -1 ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeadInfoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fsmeeting_item_online_head, parent, false));
        } else {
            return new UserInfoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fsmeeting_item_contacts, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The tag must be set before binding, because setChecked during binding fires the checkbox
        // listener, which reads this tag to find its item.
        holder.itemView.setTag(position);
        if (getItemViewType(position) == 0) {
            onBindHeadInfoHolder(holder, position);
        } else {
            onBindUserInfoHolder(holder, position);
        }

    }


    public void onBindHeadInfoHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ((HeadInfoViewHolder) holder).titleText.setText(dataList.get(position).getStrNickName());
        // A cornet of 0 marks the header as a group entry with the group icon and a visible arrow,
        // and the arrow's visibility is what lets HeadInfoViewHolder forward clicks. Any other
        // value is shown as a number with the user icon and no arrow, so that row ignores clicks.
        if (dataList.get(position).getStrUserCornet() == 0) {
            ((HeadInfoViewHolder) holder).numberText.setVisibility(View.GONE);
            ((HeadInfoViewHolder) holder).arrawImage.setVisibility(View.VISIBLE);
            ((HeadInfoViewHolder) holder).titleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.contact_listicon_group));
        } else {
            ((HeadInfoViewHolder) holder).numberText.setVisibility(View.VISIBLE);
            ((HeadInfoViewHolder) holder).numberText.setText(dataList.get(position).getStrUserCornet() + "");
            ((HeadInfoViewHolder) holder).arrawImage.setVisibility(View.GONE);
            ((HeadInfoViewHolder) holder).titleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.contact_listicon_user));
        }


    }

    /**
     * Colors and background are reset on every bind because a click may have left this recycled
     * view highlighted.
     */
    public void onBindUserInfoHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ((UserInfoViewHolder) holder).userName.setText(dataList.get(position).getStrNickName());
        ((UserInfoViewHolder) holder).userPhone.setText(dataList.get(position).getStrUserCornet() + "");
        ((UserInfoViewHolder) holder).userName.setTextColor(context.getResources().getColor(R.color.solid_black));
        ((UserInfoViewHolder) holder).userPhone.setTextColor(context.getResources().getColor(R.color.callCancelColor));
        ((UserInfoViewHolder) holder).infoContactsView.setBackgroundColor(HstApplication.getContext().getResources().getColor(R.color.white));
        if (needSelectState) {
            ((UserInfoViewHolder) holder).addUser.setVisibility(View.VISIBLE);
            // setChecked here also runs the checkbox listener, which adds or removes the item in
            // selectedInfoList; its contains check keeps a re-bound checked row from being added
            // twice.
            if (isSelectedUser(dataList.get(position))) {
                ((UserInfoViewHolder) holder).addUser.setChecked(true);
            } else {
                ((UserInfoViewHolder) holder).addUser.setChecked(false);

            }
            // Users in the non-cancelable list get a disabled checkbox, so a tap cannot deselect
            // them; this styling applies only after setUnCancelSelectUserList has set isChoose.
            if (isUnCancelSelectedUser(dataList.get(position)) && (isChoose)) {
                ((UserInfoViewHolder) holder).setAddUserBackground(true);
            } else {
                ((UserInfoViewHolder) holder).setAddUserBackground(false);
            }
        } else {
            ((UserInfoViewHolder) holder).addUser.setVisibility(View.GONE);
        }

        // The section letter is what decides whether this row starts an alphabet group.
        int section = getFirstChar(dataList.get(position).getStrNickName());

        // Only one row per terminal kind gets the label, since the cached index is a single
        // position; when isShowTerminal is false both lookups return -1 and no label appears.
        if (position == getPositionToShowTerminal(false)) {
            ((UserInfoViewHolder) holder).terminalTypeTip.setVisibility(View.VISIBLE);
            ((UserInfoViewHolder) holder).terminalTypeTip.setText(context.getString(R.string.tem_device));
        } else if (position == getPositionToShowTerminal(true)) {
            ((UserInfoViewHolder) holder).terminalTypeTip.setVisibility(View.VISIBLE);
            ((UserInfoViewHolder) holder).terminalTypeTip.setText(context.getString(R.string.soft_device));
        } else {
            ((UserInfoViewHolder) holder).terminalTypeTip.setVisibility(View.GONE);
        }

        int position2 = getPositionForSelection(section);

        if (position == position2 && !isSearch) {
            ((UserInfoViewHolder) holder).firstHead.setVisibility(View.VISIBLE);
            ((UserInfoViewHolder) holder).firstHead.setText(getFirstChar(dataList.get(position).getStrNickName()) + "");

        } else {
            ((UserInfoViewHolder) holder).firstHead.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the first character of the upper-cased getPingYin result; A to Z are kept and anything
     * else maps to '#'. For example, a result starting with "w" gives 'W', and one starting with
     * "3" gives '#'.
     */
    private char getFirstChar(String name) {
        return StringUtils.getPingYin(name).toUpperCase().charAt(0) >= 'A'
                && StringUtils.getPingYin(name).toUpperCase().charAt(0) <= 'Z'
                ? StringUtils.getPingYin(name).toUpperCase().charAt(0) : '#';
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public int getPositionForSelection(int section) {

        return -1;
    }

    /**
     * Returns the index of the first row with terminal type 53 when isShowSoft is false, or type
     * 23 when it is true, and caches it in temPosition or softPosition. For types [-1, 23, 23, 53]
     * it returns 1 for soft and 3 otherwise. If no row matches, -1 is returned and the cache stays
     * -1, so the next call scans again.
     */
    public int getPositionToShowTerminal(boolean isShowSoft) {
        if (isShowTerminal) {
            if (!isShowSoft) {
                if (temPosition == -1) {
                    for (int i = 0; i < this.dataList.size(); i++) {
                        if ((this.dataList.get(i).getTerminalType() == 53)) {
                            this.temPosition = i;
                            return i;
                        }
                    }
                } else {
                    return temPosition;
                }
            } else {
                if (softPosition == -1) {
                    for (int i = 0; i < this.dataList.size(); i++) {
                        if ((this.dataList.get(i).getTerminalType() == 23)) {
                            this.softPosition = i;
                            return i;
                        }
                    }
                } else {
                    return softPosition;
                }
            }
        }
        return -1;
    }

    /**
     * Matches when the user ID or the cornet of any BaseUser in the list compares equal with ==; a
     * null or empty list matches nobody.
     */
    public boolean isUnCancelSelectedUser(OnlineUserInfo roomUserInfo) {
        boolean isSelected = false;
        if (unCancelSelectUserList != null && unCancelSelectUserList.size() > 0) {
            for (BaseUser userInfo : unCancelSelectUserList) {
                if (userInfo.getUserID() == roomUserInfo.getStrUserId() || userInfo.getUserCornet() == roomUserInfo.getStrUserCornet()) {
                    isSelected = true;
                    break;
                }
            }
        }
        return isSelected;
    }

    @Override
    public void updateData(List<OnlineUserInfo> dataList) {
        // Only swaps the list reference: no notify call is made and the cached terminal positions
        // are kept, so callers refresh the view and call resetTermPosition themselves.
        this.dataList = dataList;
    }


    class HeadInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView titleImage;
        TextView titleText;
        TextView numberText;
        ImageView arrawImage;
        LinearLayout bodyLinear;

        View view;

        public HeadInfoViewHolder(View view) {
            super(view);
            findView(view);
            this.view = view;
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Forwards clicks only for group headers, whose arrow is visible; number headers do
            // nothing when tapped.
            if (onItemClickListener != null && arrawImage.getVisibility() == View.VISIBLE) {
                onItemClickListener.onClick(v, (Integer) v.getTag());
            }
        }

        private void findView(View view) {
            titleImage = (ImageView) view.findViewById(R.id.iv_title_image);
            titleText = (TextView) view.findViewById(R.id.tv_body_title);
            numberText = (TextView) view.findViewById(R.id.tv_body_number);
            arrawImage = (ImageView) view.findViewById(R.id.iv_arrow);
            bodyLinear = (LinearLayout) view.findViewById(R.id.ll_head_body);
        }


    }

    class UserInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view;
        TextView terminalTypeTip;
        TextView firstHead;
        CheckBox addUser;
        TextView userName;
        TextView userPhone;
        RelativeLayout infoContactsView;

        private void findView(View view) {
            terminalTypeTip = (TextView) view.findViewById(R.id.tv_terminal_title);
            firstHead = (TextView) view.findViewById(R.id.tv_first_heard);
            addUser = (CheckBox) view.findViewById(R.id.cb_add_user);
            userName = (TextView) view.findViewById(R.id.tv_user_name);
            userPhone = (TextView) view.findViewById(R.id.tv_user_phone);
            infoContactsView = (RelativeLayout) view.findViewById(R.id.rl_contacts_info_item);
        }


        public UserInfoViewHolder(View itemView) {
            super(itemView);
            findView(itemView);
            this.view = itemView;
            this.view.setOnClickListener(this);
            // Runs both for taps and for setChecked calls made during binding. It adds or removes
            // the row's item by its position tag and reports the new selection size to the count
            // listener.
            addUser.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // The contains check keeps duplicates out when a checked row is bound again.
                    if (!selectedInfoList.contains(dataList.get((Integer) itemView.getTag()))) {
                        selectedInfoList.add(dataList.get((Integer) itemView.getTag()));
                    }
                } else {
                    if (selectedInfoList.indexOf(dataList.get((Integer) itemView.getTag())) >= 0) {
                        selectedInfoList.remove(dataList.get((Integer) itemView.getTag()));
                    }
                }
                if (ContactsAdapter.this.onSelectUserCountChangeListener != null) {
                    ContactsAdapter.this.onSelectUserCountChangeListener.onCountChange(selectedInfoList.size());
                }
            });

        }

        @Override
        public void onClick(View v) {

            if (onItemClickListener != null) {
                // With no visible checkbox, the row is highlighted before the click is forwarded;
                // the next bind of this view restores the normal colors.
                if (addUser.getVisibility() == View.GONE) {
                    infoContactsView.setBackgroundColor(HstApplication.getContext().getResources().getColor(R.color.call_contrac_title));
                    userName.setTextColor(context.getResources().getColor(R.color.white));
                    userPhone.setTextColor(context.getResources().getColor(R.color.white));
                }
                onItemClickListener.onClick(v, (Integer) v.getTag());
            }
        }

        /**
         * true styles the box as disabled and turns off both clicking and enabling; false restores
         * the normal selectable box.
         */
        public void setAddUserBackground(boolean isCheck) {
            if (isCheck) {
                addUser.setBackground(context.getResources().getDrawable(R.drawable.checkbox_sel_disable));
                addUser.setClickable(false);
                addUser.setEnabled(false);
            } else {
                addUser.setBackground(context.getResources().getDrawable(R.drawable.fsmeeting_online_checkbox));
                addUser.setClickable(true);
                addUser.setEnabled(true);
            }
        }
    }
}
