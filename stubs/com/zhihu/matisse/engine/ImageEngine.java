package com.zhihu.matisse.engine;

// Stand-in for Matisse's ImageEngine (com.zhihu.matisse): the image loader the picker draws its
// thumbnails with. The app's GlideLoadEngine implements it; the stand-in picker hands the choice
// to the system picker, so the engine is kept but not asked to draw.

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    boolean supportAnimatedGif();
}
