package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

// Stand-in for TUIKit's GlideEngine (com.tencent.qcloud.tim.uikit): loads a picture with rounded
// corners through Glide.

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class GlideEngine {

    public static void loadCornerImage(ImageView imageView, String filePath, RequestListener listener, float radius) {
        Glide.with(imageView.getContext())
                .load(filePath)
                .apply(new RequestOptions().transform(new RoundedCorners(Math.max(1, (int) radius))))
                .listener(listener)
                .into(imageView);
    }
}
