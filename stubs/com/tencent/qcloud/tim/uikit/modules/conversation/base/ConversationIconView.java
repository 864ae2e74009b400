package com.tencent.qcloud.tim.uikit.modules.conversation.base;

// Stand-in for TUIKit's ConversationIconView (com.tencent.qcloud.tim.uikit): a conversation's
// avatar, the default picture until icon URLs are given, then the first URL (Glide).

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tim.uikit.R;

import java.util.List;

public class ConversationIconView extends ImageView {

    private int mDefaultImageResId = R.drawable.tim_default_head;

    public ConversationIconView(Context context) {
        this(context, null);
    }

    public ConversationIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(mDefaultImageResId);
    }

    public void setDefaultImageResId(int resId) {
        mDefaultImageResId = resId;
        setImageResource(resId);
    }

    public void setIconUrls(List<String> iconUrls) {
        if (iconUrls == null || iconUrls.isEmpty() || TextUtils.isEmpty(iconUrls.get(0))) {
            setImageResource(mDefaultImageResId);
            return;
        }
        // Only the first URL is drawn here, whereas TUIKit's icon view combines several group
        // members' pictures into one grid avatar.
        Glide.with(getContext()).load(iconUrls.get(0))
                .apply(new RequestOptions().placeholder(mDefaultImageResId).error(mDefaultImageResId))
                .into(this);
    }
}
