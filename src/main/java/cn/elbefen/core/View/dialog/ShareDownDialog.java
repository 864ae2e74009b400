/*
 * Bottom sheet of actions on one video: share it to WeChat, download it, or delete it on the
 * server. All video details arrive through the constructor and are read by the click handler,
 * while the views are bound in onCreate. Deletion reports back asynchronously: the dialog passes
 * itself as the IBaseCallBack to PraiseDetailListUtil.deleteVideo, and onSuccess then forwards to
 * the listener's onDelete. Sharing downloads the cover image on a worker thread, shrinks it to a
 * thumbnail and hands it to ShareToWeiXin.
 */
package cn.elbefen.core.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.PraiseDetailListUtil;
import cn.elbefen.core.Utils.Net.VideoDownUtils;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.third.entity.ShareUrl;
import cn.elbefen.third.utils.Util;
import cn.elbefen.third.wxapi.ShareToWeiXin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * @describe:底部删除弹出框
 */

public class ShareDownDialog extends Dialog implements View.OnClickListener, IBaseCallBack {
    private TextView tv_delete_buttom_cancle;
    private OnButtomSureDeleteListener mOnSureDeleteListener;
    private Context mContext;

    private LinearLayout ll_dialog_weichat;
    private ImageView iv_dialog_weichat;
    private ImageView iv_dialog_downphoto;
    private ImageView iv_dialog_delete;

    private String videoUrl;
    private String name;
    /**
     * Only a value of 1 makes the WeChat row visible; any other value hides it.
     */
    private int status;
    private String imageUrl;
    private String videoID;
    private String FileId;

    /**
     * Reached when deleteVideo reports success. The result object is ignored, and only the
     * listener is told.
     */
    @Override
    public void onSuccess(Object o) {
        if (mOnSureDeleteListener != null) {
            mOnSureDeleteListener.onDelete();
        }
    }

    /**
     * A failed delete produces no listener call.
     */
    @Override
    public void onError(String s, int i, String s1) {

    }

    public interface OnButtomSureDeleteListener {
        //确定删除
        public void onDelete();

        //微信分享
        public void onWeichat();
    }

    public void setOnDeleteListener(OnButtomSureDeleteListener onSureDeleteListener) {
        mOnSureDeleteListener = onSureDeleteListener;
    }

    public ShareDownDialog(Context context, String videoUrl, String name, int status, String imageUrl, String videoID, String FileId) {
        super(context, R.style.BottomShareDialog);
        mContext = context;
        this.videoUrl = videoUrl;
        this.name = name;
        this.status = status;
        this.imageUrl = imageUrl;
        this.videoID = videoID;
        this.FileId = FileId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart_buttom_sure_cance_delete);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // Width is set to the full screen width in pixels, so the sheet spans the bottom edge.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(layoutParams);
        setCancelable(true);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        initView();
    }

    private void initView() {
        ll_dialog_weichat = (LinearLayout) findViewById(R.id.ll_dialog_weichat);
        iv_dialog_weichat = (ImageView) findViewById(R.id.iv_dialog_weichat);
        iv_dialog_downphoto = (ImageView) findViewById(R.id.iv_dialog_downphoto);
        iv_dialog_delete = (ImageView) findViewById(R.id.iv_dialog_delete);
        tv_delete_buttom_cancle = (TextView) findViewById(R.id.tv_delete_buttom_cancle);
        iv_dialog_weichat.setOnClickListener(this);
        iv_dialog_downphoto.setOnClickListener(this);
        iv_dialog_delete.setOnClickListener(this);
        tv_delete_buttom_cancle.setOnClickListener(this);
        ll_dialog_weichat.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The listener's onWeichat runs before the share starts, so it cannot know whether the
        // share went through.
        if (v.getId() == R.id.iv_dialog_weichat) {
            dismiss();
            if (mOnSureDeleteListener != null) {
                mOnSureDeleteListener.onWeichat();
            }
            // Load the cover image off the main thread, then share to WeChat
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = getBitMBitmap(imageUrl);
                    // If the cover cannot be fetched or decoded, bmp is null and nothing is
                    // shared.
                    if (bmp != null) {
                        Bitmap bitmap = Util.createBitmapThumbnail(bmp);
                        ShareUrl url = new ShareUrl();
                        url.url = videoUrl;
                        Gson gson = new Gson();
                        gson.toJson(url);
                        // The share carries the video URL, the name as title, the thumbnail and
                        // FileId, and it runs on the worker thread.
                        ShareToWeiXin.shareWeixin(getContext(), videoUrl, name, bitmap,FileId);
                    }
                }
            }).start();
        }
        if (v.getId() == R.id.iv_dialog_downphoto) {
            VideoDownUtils.downVideo(mContext, videoUrl);
        }
        if (v.getId() == R.id.iv_dialog_delete) {
            PraiseDetailListUtil.deleteVideo(videoID, this);
        }
        if (v.getId() == R.id.tv_delete_buttom_cancle) {
        }
        // Every button, cancel included, ends here, so the dialog closes after any tap.
        dismiss();
    }

    /**
     * Opens a URLConnection and decodes the whole stream with BitmapFactory. Returns the bitmap,
     * or null when the URL is malformed, the connection fails or the data is not a decodable
     * image. It blocks on the network, which is why onClick calls it from a worker thread.
     */
    public Bitmap getBitMBitmap(String urlpath) {
        Bitmap map = null;
        InputStream in = null;
        try {
            URL url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            conn.connect();
            in = conn.getInputStream();
            map = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not decoding succeeded; a failure while closing is
            // only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

}
