package com.tencent.qcloud.tim.uikit.component.gatherimage;

// Stand-in for TUIKit's UserIconView (com.tencent.qcloud.tim.uikit): a message's avatar. It shows
// the default picture until icon URLs are given, then the first URL with rounded corners (Glide).

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class UserIconView extends ImageView {

    private int mDefaultImageResId = R.drawable.tim_default_head;
    private int mRadius = 5;
    private MessageInfo mMessageInfo;

    public UserIconView(Context context) {
        this(context, null);
    }

    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setImageResource(mDefaultImageResId);
    }

    public void setDefaultImageResId(int resId) {
        mDefaultImageResId = resId;
        setImageResource(resId);
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public void setIconUrls(List<String> iconUrls) {
        if (iconUrls == null || iconUrls.isEmpty() || TextUtils.isEmpty(iconUrls.get(0))) {
            setImageResource(mDefaultImageResId);
            return;
        }
        Glide.with(getContext()).load(iconUrls.get(0))
                .apply(new RequestOptions().placeholder(mDefaultImageResId).error(mDefaultImageResId)
                        .transform(new RoundedCorners(Math.max(1, mRadius))))
                .into(this);
    }

    /** Binds the avatar to the message it stands beside; it starts from the default picture. */
    public void invokeInformation(MessageInfo messageInfo) {
        if (mMessageInfo != messageInfo) {
            mMessageInfo = messageInfo;
            setImageResource(mDefaultImageResId);
        }
    }
}
