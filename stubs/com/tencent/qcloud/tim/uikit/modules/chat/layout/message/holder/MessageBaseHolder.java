package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

// Stand-in for TUIKit's MessageBaseHolder (com.tencent.qcloud.tim.uikit): the base of a message
// row, and the holder factory as the app's copy changed it: the custom view types 8193-8212
// (MessageCustomUtil.getCustomMessageType) get the app's cards; text, images and revoked notices
// get the kit's rows; any other custom message the plain custom holder.

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.MessageCustomContentHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.MessageCustomLiveHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.MessageCustomMedicalRecordsHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.MessageCustomPreConsultationHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.MessageCustomRecommendMallHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.MessageCustomSecurityProgramHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.MessageCustomTeletextDetailsHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.MessageCustomTeletextForWardHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.MessageCustomTeletextTwRplistHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder {

    protected View rootView;
    protected MessageListAdapter mAdapter;
    protected MessageLayout.Properties properties;
    protected MessageLayout.OnItemClickListener onItemClickListener;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public void setAdapter(MessageListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setProperties(MessageLayout.Properties properties) {
        this.properties = properties;
    }

    public void setOnItemClickListener(MessageLayout.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public abstract void layoutViews(MessageInfo msg, int position);

    public static class Factory {

        public static RecyclerView.ViewHolder getInstance(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tim_message_item, parent, false);
            switch (viewType) {
                case MessageInfo.MSG_TYPE_TEXT:
                case MessageListAdapter.TYPE_TIPS:
                    return new MessageTextHolder(view);
                case MessageInfo.MSG_TYPE_IMAGE:
                    return new MessageImageHolder(view);
                case 8193:
                    return new MessageCustomLiveHolder(view);
                case 8194:
                    return new MessageCustomTeletextDetailsHolder(view);
                case 8195:
                case 8197:
                case 8198:
                case 8199:
                case 8201:
                case 8208:
                    return new MessageCustomContentHolder(view, viewType);
                case 8196:
                    return new MessageCustomTeletextTwRplistHolder(view);
                case 8200:
                    return new MessageCustomTeletextForWardHolder(view);
                case 8209:
                    return new MessageCustomRecommendMallHolder(view);
                case 8210:
                    return new MessageCustomPreConsultationHolder(view);
                case 8211:
                    return new MessageCustomSecurityProgramHolder(view);
                case 8212:
                    return new MessageCustomMedicalRecordsHolder(view);
                default:
                    return new MessageCustomHolder(view);
            }
        }
    }
}
