package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

// Stand-in for TUIKit's MessageListAdapter (com.tencent.qcloud.tim.uikit), as the app's copy
// changed it: a custom message (type 128) takes its view type from the app's
// MessageCustomUtil.getCustomMessageType (8193-8212) so the holder factory can give it the app's
// card; row 0 is an empty header, so a message's row is its index + 1.

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.MessageCustomUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = -99;
    /** A revoked message, shown as a one-line notice. */
    public static final int TYPE_TIPS = 256;

    private final List<MessageInfo> mData = new ArrayList<>();
    private MessageLayout mMessageLayout;

    void setMessageLayout(MessageLayout layout) {
        mMessageLayout = layout;
    }

    public void setDataSource(List<MessageInfo> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
        scrollToEnd();
    }

    public void addMessage(MessageInfo info) {
        mData.add(info);
        notifyItemInserted(mData.size());
        scrollToEnd();
    }

    public void notifyMessageChanged(MessageInfo info) {
        int index = mData.indexOf(info);
        if (index >= 0) {
            notifyItemChanged(index + 1);
        }
    }

    /** The message shown at a row, null for the header. */
    public MessageInfo getItem(int position) {
        return position >= 1 && position <= mData.size() ? mData.get(position - 1) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        MessageInfo msg = mData.get(position - 1);
        if (msg.getStatus() == MessageInfo.MSG_STATUS_REVOKE) {
            return TYPE_TIPS;
        }
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM) {
            try {
                return MessageCustomUtil.getCustomMessageType(msg);
            } catch (Exception e) {
                return MessageInfo.MSG_TYPE_CUSTOM;
            }
        }
        return msg.getMsgType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View header = new View(parent.getContext());
            header.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 1));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return MessageBaseHolder.Factory.getInstance(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof MessageBaseHolder) || mMessageLayout == null) {
            return;
        }
        MessageBaseHolder messageHolder = (MessageBaseHolder) holder;
        messageHolder.setAdapter(this);
        messageHolder.setProperties(mMessageLayout.getProperties());
        messageHolder.setOnItemClickListener(mMessageLayout.getOnItemClickListener());
        if (holder instanceof MessageCustomHolder) {
            ((MessageCustomHolder) holder).setOnCustomMessageDrawListener(mMessageLayout.getOnCustomMessageDrawListener());
        }
        messageHolder.layoutViews(mData.get(position - 1), position);
    }

    private void scrollToEnd() {
        if (mMessageLayout != null) {
            mMessageLayout.scrollToEnd();
        }
    }
}
