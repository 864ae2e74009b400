/*
 * Loads an image address into an ImageView through Glide with rounded corners, in three variants
 * that differ only in the corner transform. Each replaces a radius of zero or less with 10, then
 * resolves the address. An address with an http or https scheme is used as given; anything else,
 * including a relative path, gets the global file path prepended. The same drawable serves as
 * placeholder and error image. Glide is bound to the application context rather than to the view's
 * screen.
 */
package cn.elbefen.uikit.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.uikit.common.GlideRoundTransform;
import cn.elbefen.uikit.common.RoundedCornersTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class LoadImageUtils {
    public static void LoadImageInRoundingRadius(ImageView iv_consultation_image, String url, int roundingRadius, int defaultRd) {
        if (roundingRadius <= 0)
            roundingRadius = 10;

        String realUrl = url;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (!uri.getScheme().equalsIgnoreCase("http") && !uri.getScheme().equalsIgnoreCase("https")) {
                    realUrl = ApplicationImpl.getGlobalFilePath() + url;
                }
            } catch (Exception e) {
                realUrl = ApplicationImpl.getGlobalFilePath() + url;
            }
        }

        // The radius goes to RoundedCorners as given, without the px2dip conversion the other two
        // methods apply.
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(roundingRadius))
                .placeholder(defaultRd)//default
                .error(defaultRd); //error

        Glide.with(iv_consultation_image.getContext().getApplicationContext()).load(realUrl)
                .apply(options)
                .into(iv_consultation_image);
    }

    public static void LoadImageInTopRoundingRadius(ImageView iv_consultation_image, String url, int roundingRadius, int defaultRd) {
        if (roundingRadius <= 0)
            roundingRadius = 10;

        String realUrl = url;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (!uri.getScheme().equalsIgnoreCase("http") && !uri.getScheme().equalsIgnoreCase("https")) {
                    realUrl = ApplicationImpl.getGlobalFilePath() + url;
                }
            } catch (Exception e) {
                realUrl = ApplicationImpl.getGlobalFilePath() + url;
            }
        }

        // The radius passes through DisplayUtil.px2dip before reaching the transform, so the value
        // callers pass is handled differently here than in the first method.
        RoundedCornersTransform transform = new RoundedCornersTransform(iv_consultation_image.getContext().getApplicationContext(), DisplayUtil.px2dip(iv_consultation_image.getContext().getApplicationContext(), roundingRadius));
        // Only the first two of the four corner flags are enabled.
        transform.setNeedCorner(true, true, false, false);
        RequestOptions options = new RequestOptions()
                .transform(transform)
                .placeholder(defaultRd)//default
                .error(defaultRd); //error

        Glide.with(iv_consultation_image.getContext().getApplicationContext()).load(realUrl)
                .apply(options)
                .into(iv_consultation_image);
    }

    public static void LoadImageInRadius(ImageView iv_consultation_image, String url, int roundingRadius, int defaultRd) {
        if (roundingRadius <= 0) {
            roundingRadius = 10;
        }

        String realUrl = url;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (!uri.getScheme().equalsIgnoreCase("http") && !uri.getScheme().equalsIgnoreCase("https")) {
                    realUrl = ApplicationImpl.getGlobalFilePath() + url;
                }
            } catch (Exception e) {
                realUrl = ApplicationImpl.getGlobalFilePath() + url;
            }
        }

        // Same conversion as the top-rounded variant, but through GlideRoundTransform with no
        // per-corner flags.
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(iv_consultation_image.getContext().getApplicationContext(), DisplayUtil.px2dip(iv_consultation_image.getContext().getApplicationContext(), roundingRadius)))
                .placeholder(defaultRd)//default
                .error(defaultRd); //error

        Glide.with(iv_consultation_image.getContext().getApplicationContext()).load(realUrl)
                .apply(options)
                .into(iv_consultation_image);
    }
}
