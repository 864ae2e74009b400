/*
 * Turns a poster view into an image and either keeps it in the device gallery or hands it on for
 * sharing to WeChat. onClick renders the poster set through setLl_code_poster, records the chosen
 * target in the shared type field and calls saveImageToGallery. The image is written as a JPEG
 * under external storage and the media scanner is notified. When type is nonzero, the file is
 * passed to ShareToWeiXin.compressImage, which calls back onCompress with a path to decode and
 * share. The type field links the click to that later callback. The hosting context must be a
 * CodeActivity, since the save step casts to it to reach the UI thread.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.elbefen.core.Activity.CodeActivity;
import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.R;
import cn.elbefen.third.wxapi.ShareToWeiXin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoOnLineCodeShareLayout extends FrameLayout implements View.OnClickListener,ShareToWeiXin.OnImageCompressListener {
    private LinearLayout ll_video_weichat;
    private LinearLayout ll_video_friend_cricle;
    private LinearLayout ll_video_microblog;
    private LinearLayout ll_video_code;
    private VideoHistory mVideoHistory;
    private LinearLayout ll_code_poster;
    private Context context;

    public void setLl_code_poster(LinearLayout ll_code_poster) {
        this.ll_code_poster = ll_code_poster;
    }

    public void setmVideoHistory(VideoHistory mVideoHistory) {
        this.mVideoHistory = mVideoHistory;
    }

    public VideoOnLineCodeShareLayout(@NonNull Context context) {
        super(context);
        initWidget(context);

    }

    public VideoOnLineCodeShareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);

    }

    public VideoOnLineCodeShareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);

    }

    /**
     * The context is kept so that compressImage can later be called with it. Only ll_video_weichat
     * is null-checked; when it exists, the other three rows are assumed to exist as well.
     */
    public void initWidget(Context context) {
        this.context=context;
        View.inflate(context, R.layout.layout_video_code_share, this);
        ll_video_weichat = (LinearLayout) findViewById(R.id.ll_video_weichat);
        ll_video_friend_cricle = (LinearLayout) findViewById(R.id.ll_video_friend_cricle);
        ll_video_microblog = (LinearLayout) findViewById(R.id.ll_video_microblog);
        ll_video_code = (LinearLayout) findViewById(R.id.ll_video_save_photo);
        if (ll_video_weichat != null) {
            ll_video_weichat.setOnClickListener(this);
            ll_video_friend_cricle.setOnClickListener(this);
            ll_video_microblog.setOnClickListener(this);
            ll_video_code.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        Bitmap bitmap=null;
           // Without a poster view the bitmap stays null and every click does nothing.
           if(ll_code_poster!=null) {
               bitmap = createViewBitmap(ll_code_poster);
           }

        if (bitmap!=null) {
            if (view.getId() == R.id.ll_video_weichat) {
                type=1;
                saveImageToGallery(bitmap);

            }
            if (view.getId() == R.id.ll_video_friend_cricle) {
                type=2;
                saveImageToGallery(bitmap);
            }
            if (view.getId() == R.id.ll_video_microblog) {


            }
            // Only the plain save runs on a background thread. type is set before the thread
            // starts, so the finally block in saveImageToGallery sees 0 and shows the toast.
            if (view.getId() == R.id.ll_video_save_photo) {
                type=0;
                final  Bitmap finalBitmap = bitmap;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveImageToGallery(finalBitmap);

                    }
                }).start();

            }
        }


    }
    public Bitmap createViewBitmap(View v) {
        // The bitmap uses the view's current laid-out size. ARGB_8888 takes 4 bytes per pixel, so
        // a 720x1280 poster needs about 3.7 MB.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
    /**
     * 0 means save only, 1 and 2 are the two WeChat share targets. It is read after saving and
     * again in onCompress.
     */
    private int type=0;

    public int saveImageToGallery(Bitmap bmp) {
        // The folder name is the literal with 16 appended, created under the external storage root
        // on first use.
        String  foldName="erweima";
        foldName=foldName+16;
        FileOutputStream fos = null;
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File appDir = new File(dirPath, foldName);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        long timeStamp = System.currentTimeMillis();
        // Names are precise only to the second, so two saves within the same second write to the
        // same file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sd = sdf.format(new Date(timeStamp));
        String fileName =sd+".jpg";
        File file = new File(appDir, fileName);
        boolean saved = false;
        try {
            fos = new FileOutputStream(file);
            // Quality is 30 on a 0 to 100 scale, which trades image detail for a smaller file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            fos.flush();
             // The broadcast asks the media scanner to index the new file so that it appears in
             // the gallery.
             getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
             saved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns -1 on a write failure, and the finally block still closes the stream.
            // onClick ignores the value, and a successful save returns 2.
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                // The toast is posted to the UI thread because this method may be running on the
                // background thread started for the save-only case.
                if (saved) {
                ((CodeActivity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(type==0) {
                            Toast.makeText(getContext(), "保存本地相册成功", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                }
                // Sharing starts only after a successful write. The compressed result comes back
                // through onCompress.
                if(saved && type!=0) {
                    List<String> ImagesList = new ArrayList<>();
                    ImagesList.add(file.getPath());
                    ShareToWeiXin.compressImage(context, ImagesList, this);
                }
                if (null != fos) {
                    fos.close();

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return 2;
    }



    @Override
    public void onCompress(String filePath) {
        try {
            FileInputStream fis = new FileInputStream(filePath);
            Bitmap bitmap  = BitmapFactory.decodeStream(fis);
            fis.close();
            // Logs the decoded size in bytes and the file size in kilobytes; for example, a
            // 51200-byte file logs 50k.
            Log.d("getBitmap",bitmap.getByteCount()+"===="+((new File(filePath).length())>>10)+"k");
            // Type 1 shares to target 1; any other value, in practice 2, shares to target 2.
            if(type==1) {
                   ShareToWeiXin.shareWeiXinImage(getContext(),bitmap, 1);
            }else{
                ShareToWeiXin.shareWeiXinImage(getContext(),bitmap, 2);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
