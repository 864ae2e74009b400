/*
 * A Glide bitmap transformation that center-crops the source to the requested size. It then draws
 * the crop through a shader into a pooled ARGB bitmap, clipped to a rounded rectangle. Glide
 * compares transformations through equals, hashCode and updateDiskCacheKey, and here these depend
 * only on the class id string and the pixel radius. Two instances with the same radius therefore
 * share memory and disk cache entries.
 */
package cn.elbefen.uikit.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: center crop to the target size, then round all four corners by a radius
 * given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "cn.elbefen.uikit.common.GlideRoundTransform";

    private final float radius;

    public GlideRoundTransform(Context context, int dp) {
        // The dp value becomes pixels at construction, without rounding: 8 dp at density 2.5 gives
        // a radius of 20.0 px.
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, cropped);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        // The result is the same size as the crop. It uses ARGB_8888 with alpha enabled so the
        // area outside the rounded corners can stay transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rect matches the bitmap exactly, so CLAMP tiling never repeats. The shader paints
        // each source pixel at its own coordinates.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores everything but the radius, matching hashCode and the disk key.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk key string is the id followed by the radius as text, e.g. the id then "20.0".
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
