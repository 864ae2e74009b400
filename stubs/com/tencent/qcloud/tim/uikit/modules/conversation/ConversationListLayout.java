package com.tencent.qcloud.tim.uikit.modules.conversation;

// Stand-in for TUIKit's ConversationListLayout (com.tencent.qcloud.tim.uikit): the list of
// conversations, reporting taps and long presses on its rows.

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCommonHolder;

import java.util.ArrayList;
import java.util.List;

public class ConversationListLayout extends RecyclerView {

    private final List<ConversationInfo> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // This stub builds its own adapter and keeps the rows itself, filled through
        // setDataSource. TUIKit's list instead takes an adapter from the caller through
        // setAdapter.
        setAdapter(new Adapter<ConversationCommonHolder>() {
            @Override
            public ConversationCommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ConversationCommonHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tim_conversation_item, parent, false));
            }

            @Override
            public void onBindViewHolder(final ConversationCommonHolder holder, int position) {
                final ConversationInfo info = mData.get(position);
                holder.layoutViews(info, position);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, holder.getAdapterPosition(), info);
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnItemLongClickListener != null) {
                            mOnItemLongClickListener.OnItemLongClick(v, holder.getAdapterPosition(), info);
                        }
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mData.size();
            }
        });
    }

    public void setDataSource(List<ConversationInfo> data) {
        mData.clear();
        mData.addAll(data);
        getAdapter().notifyDataSetChanged();
    }

    public void removeConversation(ConversationInfo info) {
        int index = mData.indexOf(info);
        if (index >= 0) {
            mData.remove(index);
            getAdapter().notifyItemRemoved(index);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo messageInfo);
    }
}
