package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

// Stand-in for TUIKit's image message row (com.tencent.qcloud.tim.uikit): the picture from its
// local path, through Glide.

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageImageHolder extends MessageContentHolder {

    private ImageView mImage;

    public MessageImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.tim_message_image;
    }

    @Override
    public void initVariableViews() {
        mImage = rootView.findViewById(R.id.tim_msg_image);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        msgContentFrame.setBackground(null);
        // Only loads the data URI; TUIKit's image row also sizes it, fetches missing files,
        // handles video.
        Glide.with(rootView.getContext()).load(msg.getDataUri()).into(mImage);
    }
}
