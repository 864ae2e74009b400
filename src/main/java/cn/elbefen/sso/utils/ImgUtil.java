/*
 * Starts the camera or the gallery for a result, then turns the returned picture into a downscaled
 * Bitmap and writes it as a JPEG in the app cache. The camera path leaves its output location in
 * the static pictureUri, so the caller's onActivityResult must read that field; a second
 * selectCamera before then replaces it. Gallery results carry their uri in the returned intent
 * instead. Both kinds then pass through getBitmapFormUri and bitmapToFile.
 */
package cn.elbefen.sso.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import cn.elbefen.declare.data.ApplicationImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照 / 相册选图, 压缩和保存图片. Results come back to the Activity with request code 8193
 * (camera, picture at pictureUri) or 8194 (gallery, uri in the returned intent).
 */
public class ImgUtil {
    private static final String TAG = "ImgUtil";
    public static final int REQUEST_CAMERA = 8193;
    public static final int REQUEST_GALLERY = 8194;
    private static final String AUTHORITY = "cn.elbefen.sysdk.uikit.fileprovider";
    // 压缩后最长边
    private static final int MAX_SIZE = 1280;

    /**
     * 拍照输出的Uri
     */
    public static Uri pictureUri;

    public static void selectCamera(Activity activity, String imgName) {
        // The external cache is null when shared storage is unavailable, so the internal cache
        // serves as the fallback.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File file = new File(dir, imgName + "_camera.jpg");
        if (Build.VERSION.SDK_INT >= 24) {
            pictureUri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        } else {
            pictureUri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        // Grants the camera app read and write access to the content uri it must fill.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void selectGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 读取Uri中的图片, 按比例缩小到最长边不超过 MAX_SIZE. Null when it cannot be read.
     */
    public static Bitmap getBitmapFormUri(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream input = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, options);
            if (input != null) {
                input.close();
            }
            // Doubling keeps inSampleSize a power of two. For example, 4000x3000 gives 4000/1,
            // then 4000/2 still above 1280, then 4000/4 = 1000, so sample 4 decodes about
            // 1000x750. Unreadable bounds are -1 and leave sample at 1.
            int longest = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            while (longest / sample > MAX_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            // The stream is reopened because the bounds pass consumed the first one.
            input = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            if (input != null) {
                input.close();
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "getBitmapFormUri " + e);
            return null;
        }
    }

    /**
     * 图片保存为缓存目录下的 name.jpg. Null when the bitmap is null or cannot be written.
     */
    public static File bitmapToFile(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(ApplicationImpl.getAppContext().getCacheDir(), name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return file;
        } catch (IOException e) {
            Log.e(TAG, "bitmapToFile " + e);
            return null;
        }
    }
}
