/*
 * Collects a caption, a local video path and a cover image, and optionally one mall item, then
 * publishes the video in two network steps. The paths come either from the launch extra or from
 * the Matisse pickers handled in onActivityResult, and every change re-runs checkButtonUploadState
 * to recolour the upload button. On an upload click, buttonUploadCall validates the inputs and the
 * video may be saved to the album. VideoNetUtil.uploadBefore then returns a signature, and
 * publishVideo hands it with both paths to TXUGCPublish, which reports progress on the button. A
 * successful publish waits 3000 ms, finishes this screen and opens MyVideoListActivity. Each
 * failure restores the button so the user can retry.
 */
package cn.elbefen.core.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.core.Module.Video.ShortVideoAllowInfo;
import cn.elbefen.core.Module.Video.VideoUploadBeforeInfo;
import cn.elbefen.core.Module.mall.RecommendMallInfo;
import cn.elbefen.core.Net.Request.VideoUploadBeforeRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.CheckPermissionUtil;
import cn.elbefen.core.Utils.Net.VideoNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.BaseConfigureInfo;
import cn.elbefen.declare.module.VideoEditAndPublishInfo;
import cn.elbefen.framework.Glide.GlideLoadEngine;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.uikit.BaseActivity;
import cn.elbefen.uikit.utils.LoadImageUtils;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.elbefen.beauty.VideoDeviceUtil;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.tencent.qcloud.ugckit.UGCKit;
import com.tencent.qcloud.ugckit.component.progressbutton.SampleProgressButton;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef;
import com.tencent.qcloud.ugckit.utils.AlbumSaver;
import com.tencent.qcloud.ugckit.utils.LogReport;
import com.tencent.rtmp.TXLog;
import com.tencent.ugc.TXRecordCommon;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 短视频编辑页面
 */

public class VideoEditAndPublishActivity extends BaseActivity implements View.OnClickListener, VideoRecordSDK.OnVideoRecordListener {

    /**
     * Starts empty rather than null so the TextUtils.isEmpty checks treat "no video yet" the same
     * way; later sent as param.videoPath.
     */
    private String mVideoPath = "";
    /**
     * Sent both as request.coverUrl in the pre-upload call and as param.coverPath in the publish
     * call.
     */
    private String mCoverImagePath = "";
    private EditText       txt_video_publish_content;
    private View           view_video_upload_cover;
    private View           view_video_upload_cover_before;
    private TextView       txt_search_shop;
    private ImageView      view_video_upload_cover_after;
    private CheckBox       check_video_save;
    /**
     * Created once in onCreate with the application context; publishVideo sets a new listener on
     * it at each publish attempt.
     */
    private TXUGCPublish   mVideoPublish;
    private TextView       txt_video_publish_change;
    /**
     * Replaced in onCreate by the logged-in user; its doctorId and photo fill the uploader fields
     * of the pre-upload request.
     */
    private UserInfo       mUserInfo = new UserInfo();
    private SampleProgressButton button_video_button_upload;  // 上传按钮
    /**
     * Set only when MallListActivity returns a chosen item; while null the pre-upload request
     * carries no goods fields.
     */
    private RecommendMallInfo mRecommendMallInfo;

    public static String TAG = VideoEditAndPublishActivity.class.getSimpleName();
    /**
     * Intent extra key for a serializable VideoEditAndPublishInfo whose video and cover paths
     * prefill this screen.
     */
    public static String VIDEO_OPEN_PUBLISH_INFO = "VIDEO_OPEN_PUBLISH_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_and_publish);
        txt_video_publish_content = (EditText) this.findViewById(R.id.txt_video_publish_content);
        view_video_upload_cover = this.findViewById(R.id.view_video_upload_cover);
        view_video_upload_cover_before = this.findViewById(R.id.view_video_upload_cover_before);
        txt_search_shop = (TextView) this.findViewById(R.id.txt_search_shop);
        view_video_upload_cover_after = this.findViewById(R.id.view_video_upload_cover_after);
        check_video_save = this.findViewById(R.id.check_video_save);
        button_video_button_upload = (SampleProgressButton)this.findViewById(R.id.button_video_button_upload);
        view_video_upload_cover.setOnClickListener(this);
        txt_search_shop.setOnClickListener(this);
        button_video_button_upload.setOnClickListener(this);
        findViewById(R.id.tv_sent_parient).setVisibility(View.GONE);

        // The cast expects the login service to return a UserInfo; any other type throws
        // ClassCastException here.
        mUserInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        mVideoPublish = new TXUGCPublish(getApplicationContext());
        // Registers on the shared VideoRecordSDK singleton; onDestroy sets the listener back to
        // null before the activity goes away.
        VideoRecordSDK.getInstance().setVideoRecordListener(this);
        Intent intent = getIntent();
        VideoEditAndPublishInfo videoEditInfo = (VideoEditAndPublishInfo) intent.getSerializableExtra(VIDEO_OPEN_PUBLISH_INFO);
        // Without the extra both paths stay empty, so the button stays grey until the user picks
        // files.
        if(videoEditInfo != null) {
            mVideoPath = videoEditInfo.videoPath;
            mCoverImagePath = videoEditInfo.coverImagePath;
            // The cover view is shown even with an empty path; a bitmap is decoded only when a
            // path exists.
            view_video_upload_cover_after.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mCoverImagePath)) {
                view_video_upload_cover_after.setImageBitmap(BitmapFactory.decodeFile(mCoverImagePath));
            }
        }
        txt_video_publish_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recolours the button on every edit; the returned flag is ignored here and the
                // button's enabled state is not changed.
                checkButtonUploadState();
            }
        });
        CheckPermissionUtil.checkAlbumPermission(this);
        CheckPermissionUtil.checkCameraPermission(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so mall-section visibility is refreshed after returning from other
        // screens; on error or null data it is left unchanged.
        VideoNetUtil.getShortVideoAllow(new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                ShortVideoAllowInfo info = (ShortVideoAllowInfo) data;
                if (info != null) {
                    if (info.shop) {
                        findViewById(R.id.view_recommend_mall).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.view_recommend_mall).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        VideoRecordSDK.getInstance().setVideoRecordListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Every click, including upload, is dropped when NewIntentUtils.canNewIntent() returns
        // false.
        if (!NewIntentUtils.canNewIntent()) {
            return;
        }
        if (R.id.view_video_upload_cover_before == view.getId()) {

        }else if (R.id.view_video_upload_cover == view.getId()) {
            if (CheckPermissionUtil.checkAlbumPermission(this)) {
                onChoseCoverFileFromPhone();
            }
        } else if(R.id.txt_search_shop == view.getId()){
            Intent intent = new Intent(this, MallListActivity.class);
            intent.putExtra(MallListActivity.OPEN_SOURCE_TYPE, 2);
            // The reply is recognised in onActivityResult by result code 0x111, not by this
            // request code.
            startActivityForResult(intent, 0x111);
        } else if (R.id.check_video_save == view.getId()) {

        } else if (R.id.button_video_button_upload == view.getId()) {
            // With no network the click ends silently; the button is not disabled.
            if (!VideoDeviceUtil.isNetworkAvailable(this)) {
                return;
            }
            // A false result means buttonUploadCall has already shown a toast for the first
            // missing input, so the click stops here.
            if (buttonUploadCall()) {

            } else {
                return;
            }
            // The album save runs before any network call, so the copy is kept even if the upload
            // later fails; the file must exist on disk.
            if (check_video_save.isChecked()) {
                if (mVideoPath != null && new File(mVideoPath).exists()) {
                    // Duration is read from the VideoEditerSDK singleton, not measured from the
                    // file at mVideoPath.
                    long duration = VideoEditerSDK.getInstance().getVideoDuration();
                    AlbumSaver.getInstance(UGCKit.getAppContext()).setOutputProfile(mVideoPath, duration, mCoverImagePath);
                    AlbumSaver.getInstance(UGCKit.getAppContext()).saveVideoToDCIM();
                }
            }
            // Disabling blocks a second submission; the pre-upload error, a non-zero publishVideo
            // return and a failed publish result each set it back to enabled and #1C7BEF.
            button_video_button_upload.setEnabled(false);
            button_video_button_upload.setNormalColor(Color.parseColor("#999999"));
            VideoUploadBeforeRequest request = new VideoUploadBeforeRequest();
            request.classId = ApplicationImpl.UGC_CLASS_ID;
            request.uploader = mUserInfo.doctorId;
            request.uploadFace = mUserInfo.photo;
            request.coverUrl = mCoverImagePath;
            request.mark = txt_video_publish_content.getText().toString();
            if (mRecommendMallInfo != null) {
                request.goodsId = mRecommendMallInfo.id;
                // The item id fills both goodsId and link.
                request.link = mRecommendMallInfo.id;
                request.goodsDesc = mRecommendMallInfo.name;
                request.photoUrl = mRecommendMallInfo.picture;
                request.goodsPrice = String.valueOf(mRecommendMallInfo.price);
            }

            // The response, cast to VideoUploadBeforeInfo, supplies the signature publishVideo
            // needs, so the upload to the cloud starts only after this call succeeds.
            VideoNetUtil.uploadBefore(this, request, new IBaseCallBack() {
                @Override
                public void onSuccess(Object data) {
                    publishVideo((VideoUploadBeforeInfo) data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    button_video_button_upload.setNormalColor(Color.parseColor("#1C7BEF"));
                    button_video_button_upload.setEnabled(true);
                    ToastUtil.toastLongMessage(getResources().getString(R.string.txt_video_button_upload_error));
                }
            });
        }
    }


    @Override
    public void onRecordProgress(long milliSecond) {
    }

    @Override
    public void onRecordEvent() {
    }

    @Override
    public void onRecordComplete(@NonNull TXRecordCommon.TXRecordResult result) {
        Log.d(TAG, "onRecordComplete result:"+result.retCode);
        // Forwards the record result code and message to LogReport under the tag "videorecord".
        LogReport.getInstance().uploadLogs("videorecord", result.retCode, result.descMsg);
        if (result.retCode < 0) return;
    }

    /**
     * Sets the progress and completion listener first, then starts the upload, so callbacks from
     * this attempt reach the new listener.
     */
    private void publishVideo(final VideoUploadBeforeInfo info) {
        // 把视频上传到腾讯云
        mVideoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                TXLog.d(TAG, "onPublishProgress [" + uploadBytes + "/" + totalBytes + "]");
                // Integer percent: 512 of 1024 bytes gives 50, and 1024 of 1024 gives 100, which
                // the next step caps at 99.
                int currentProgress = ((int) (uploadBytes * 100 / totalBytes));
                // 上传中最多显示99%，完成后再显示100%
                currentProgress = currentProgress > 99 ? 99 : currentProgress;
                button_video_button_upload.setText(getResources().getString(R.string.txt_video_button_uploading) + String.valueOf(currentProgress)+"%");
                // State 2 puts the button in progress mode; onPublishComplete sets state 1 only on
                // success.
                button_video_button_upload.setState(2);
                button_video_button_upload.setProgress(currentProgress);

            }

            @Override
            public void onPublishComplete(final TXUGCPublishTypeDef.TXPublishResult result) {
                TXLog.d(TAG, "onPublishComplete [" + result.retCode + "/" + (result.retCode == 0 ? result.videoURL : result.descMsg) + "]");
                if (result.retCode == 0) {
                    // 延迟显示上传完成并跳转到我的视频列表
                    BackgroundTasks.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Of the two setText calls, the completion text is the one left
                            // showing; finish() comes before startActivity, and the activity
                            // context still works for it here.
                            button_video_button_upload.setText(getResources().getString(R.string.txt_video_button_uploading)+"100%");
                            button_video_button_upload.setText(getResources().getString(R.string.txt_video_button_uploadcomplete));
                            button_video_button_upload.setState(1);
                            finish();
                            Intent intent = new Intent(VideoEditAndPublishActivity.this, MyVideoListActivity.class);
                            startActivity(intent);
                        }
                    }, 3000);
                } else {
                    // The failure path resets the label from the progress text back to the plain
                    // upload label.
                    button_video_button_upload.setText(getResources().getString(R.string.txt_video_button_upload));
                    button_video_button_upload.setNormalColor(Color.parseColor("#1C7BEF"));
                    button_video_button_upload.setEnabled(true);
                    // Network failures are told apart only by searching descMsg for these
                    // exception class names; all other failures show retCode and descMsg.
                    if (result.descMsg.contains("java.net.UnknownHostException") || result.descMsg.contains("java.net.ConnectException")) {
                        Toast.makeText(VideoEditAndPublishActivity.this, "网络连接断开，视频上传失败" + result.descMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VideoEditAndPublishActivity.this, "发布失败，errCode = " + result.retCode + ", msg = " + result.descMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = info.signature;
        param.videoPath = mVideoPath;       // 视频路径
        param.coverPath = mCoverImagePath;      // 封面路径
        // A non-zero return means the upload did not start, so no completion callback will come to
        // restore the button; it is restored right here.
        int ret = mVideoPublish.publishVideo(param);
        if (ret != 0) {
            button_video_button_upload.setNormalColor(Color.parseColor("#1C7BEF"));
            button_video_button_upload.setEnabled(true);
            ToastUtil.toastLongMessage(getResources().getString(R.string.txt_video_button_upload_error));
        }
    }

    /**
     * Single MP4 picker in portrait; the chosen path comes back to onActivityResult under
     * CHOSE_VIDEO_FILE.
     */
    private void onChoseVideoFromPhone() {
        Matisse.from(this)
                .choose(MimeType.ofVideo(), false)
                .countable(true)
                .maxSelectable(1)
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        // Anonymous HashSet subclass filled in its initializer block.
                        return new HashSet<MimeType>() {{
                            add(MimeType.MP4);
                        }};
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        // Returning null raises no incapable cause, so every item of the allowed
                        // types can be picked.
                        return null;
                    }
                })
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.87f)
                .imageEngine(new GlideLoadEngine())
                .forResult(BaseConfigureInfo.CHOSE_VIDEO_FILE);
    }
    /**
     * Single JPEG, PNG or GIF picker for the cover; the path comes back under CHOSE_VIDEO_COVER.
     */
    private void onChoseCoverFileFromPhone() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(1)
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        return new HashSet<MimeType>() {{
                            add(MimeType.JPEG);
                            add(MimeType.PNG);
                            add(MimeType.GIF);
                        }};
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        return null;
                    }
                })
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.87f)
                .imageEngine(new GlideLoadEngine())
                .forResult(BaseConfigureInfo.CHOSE_VIDEO_COVER);
    }

    /**
     * Checks caption, then video path, then cover path; only when all three are non-empty is the
     * button coloured #1C7BEF and true returned, otherwise it is grey #999999 and false.
     */
    private boolean checkButtonUploadState() {
        boolean isEnable = false;
        if (txt_video_publish_content.getText().toString().length() == 0) {
            button_video_button_upload.setNormalColor(Color.parseColor("#999999"));
        } else {
            if (TextUtils.isEmpty(mVideoPath)) {
                button_video_button_upload.setNormalColor(Color.parseColor("#999999"));
            } else {
                if (TextUtils.isEmpty(mCoverImagePath)) {
                    button_video_button_upload.setNormalColor(Color.parseColor("#999999"));
                } else {
                    isEnable = true;
                    button_video_button_upload.setNormalColor(Color.parseColor("#1C7BEF"));
                }
            }
        }
        return isEnable;
    }
    /**
     * Same check order as checkButtonUploadState, but it also toasts the reason for the first
     * missing input; onClick uses its result as the upload gate.
     */
    private boolean buttonUploadCall() {
        boolean isEnable = false;
        if (txt_video_publish_content.getText().toString().length() == 0) {
            button_video_button_upload.setNormalColor(Color.parseColor("#999999"));
            ToastUtil.toastLongMessage(getResources().getString(R.string.txt_video_publish_content_isempty));
        } else {
            if (TextUtils.isEmpty(mVideoPath)) {
                button_video_button_upload.setNormalColor(Color.parseColor("#999999"));
                ToastUtil.toastLongMessage(getResources().getString(R.string.txt_video_publish_no_path));
            } else {
                if (TextUtils.isEmpty(mCoverImagePath)) {
                    button_video_button_upload.setNormalColor(Color.parseColor("#999999"));
                    ToastUtil.toastLongMessage(getResources().getString(R.string.txt_video_publish_no_cover_image));
                } else {
                    isEnable = true;
                    button_video_button_upload.setNormalColor(Color.parseColor("#1C7BEF"));
                }
            }
        }
        return isEnable;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The mall branch is chosen by result code 0x111 whatever the request code; it expects
        // data to carry a RecommendMallInfo under CHOSE_MALL_INFO.
        if (resultCode == 0x111){
            findViewById(R.id.view_mall).setVisibility(View.VISIBLE);
            mRecommendMallInfo = (RecommendMallInfo) data.getSerializableExtra(MallListActivity.CHOSE_MALL_INFO);
            ImageView iv_mall_pic = findViewById(R.id.iv_mall_pic);
            if (!TextUtils.isEmpty(mRecommendMallInfo.picture)) {
                LoadImageUtils.LoadImageInRadius(iv_mall_pic, mRecommendMallInfo.picture, 8, R.drawable.doctor_header_default);
            } else {
                iv_mall_pic.setImageDrawable(getResources().getDrawable(R.drawable.doctor_header_default));
            }
            TextView tv_mall_name = findViewById(R.id.mall_txt_name);
            tv_mall_name.setText(mRecommendMallInfo.name);
            TextView txt_price = findViewById(R.id.txt_price);
            // minimumPrice is treated as hundredths: 1999 shows "¥19.99" and 1500 shows "¥15.0".
            txt_price.setText("¥"+mRecommendMallInfo.minimumPrice /100.0);
            // isUpper 0 shows the sold-out label; any other value hides it.
            if (mRecommendMallInfo.isUpper == 0){
                findViewById(R.id.tv_soldOut).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.tv_soldOut).setVisibility(View.GONE);
            }

        }else {
            if (requestCode == BaseConfigureInfo.CHOSE_VIDEO_FILE && resultCode == RESULT_OK) {
                List<String> urlList = Matisse.obtainPathResult(data);
                // The picker allows one item, so only the first path is taken.
                mVideoPath = urlList.get(0);
                checkButtonUploadState();
            } else if (requestCode == BaseConfigureInfo.CHOSE_VIDEO_COVER && resultCode == RESULT_OK) {
                List<String> urlList = Matisse.obtainPathResult(data);
                mCoverImagePath = urlList.get(0);
                view_video_upload_cover_after.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mCoverImagePath)) {
                    view_video_upload_cover_after.setImageBitmap(BitmapFactory.decodeFile(mCoverImagePath));
                }
                checkButtonUploadState();
            }
        }
    }
}
