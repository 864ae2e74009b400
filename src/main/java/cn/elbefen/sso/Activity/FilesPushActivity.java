/*
 * Lets the user photograph or pick one or two certificate images, previews them and uploads them,
 * returning the resulting file ids to the caller. The intent sets the certificate type in
 * requestCode and may carry existing file ids, which are loaded into the image views as previews.
 * Tapping an image stores a tag in imgName and opens CameraSelectPop. The picked image comes back
 * through onActivityResult to showAndSaveImg, which fills both the view and the File field. The
 * push button runs clickPushBtn, which starts filesPush; filesPush uploads the front before the
 * reverse and finishes with result code 1.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.RespFilesPush;
import cn.elbefen.sso.net.filesPush.FilesPushNetFetcher;
import cn.elbefen.sso.utils.ImgUtil;
import cn.elbefen.sso.utils.LoadingUtil;
import cn.elbefen.sso.utils.MultiUploadUtil;
import cn.elbefen.sso.utils.ScreenUtil;
import cn.elbefen.sso.view.CameraSelectPop;
import cn.elbefen.uikit.utils.LoadImageUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.MultipartBody;

/**
 * Describe：证件上传页面
 */

public class FilesPushActivity extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = FilesPushActivity.class.getSimpleName();

    //上传证件类型
    private int requestCode = 4097;
    //拍照图片名称内容标签
    private String imgName;
    /**
     * Assigned in onClick; this class never reads it afterwards.
     */
    private CameraSelectPop pop;

    private ImageView ivFileFront;
    private ImageView ivFileReserve;
    private LinearLayout layoutReserve;//证件反面布局
    private TextView tvNoticeTop;
    private TextView tvNoticeBottom;
    private ImageView ivExampleLeft;
    private ImageView ivExampleRight;

    /**
     * Null until the user picks an image on this page, so a non-null value means this side still
     * needs uploading.
     */
    private File fileFront;//上传图片正面
    private File fileReserve;//上传图片反面
    private LoadingUtil loading;
    //返回图片fileId
    private String fileIdTop;//在网上回显
    private String fileIdBottom;//在网上回显


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_files);

        if (Build.VERSION.SDK_INT >= 19){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Without the extra, requestCode keeps 4097, the two-sided type that shows the reverse
        // layout.
        if (getIntent() != null && getIntent().hasExtra("extra_push_files")){
            requestCode = getIntent().getIntExtra("extra_push_files", 4097);
        }
        if (getIntent() != null && getIntent().hasExtra("extra_file_id_top")){
            fileIdTop = getIntent().getStringExtra("extra_file_id_top");
        }
        if (getIntent() != null && getIntent().hasExtra("extra_file_id_bottom")){
            fileIdBottom = getIntent().getStringExtra("extra_file_id_bottom");
        }

        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back) {
            finish();
        } else if (id == R.id.iv_file_front) {
            // The tag chosen here sets the file name for a camera shot and tells showAndSaveImg
            // which view to fill; for any other requestCode, imgName keeps its previous value.
            if(requestCode == 4097){
                imgName = "image_ip_front";
            }else if(requestCode == 4098){
                imgName = "image_qualification";
            }else if(requestCode == 4099){
                imgName = "image_license";
            }else if(requestCode == 4100){
                imgName = "image_badge";
            }
            pop = new CameraSelectPop(this, imgName);
        } else if (id == R.id.iv_file_reserve) {
            // The reverse view is only visible for type 4097, so this tag only occurs there.
            imgName = "image_ip_reserve";
            pop = new CameraSelectPop(this, imgName);
        } else if (id == R.id.btn_push) {
            // Upload is allowed when the front view has a drawable and either the reverse also has
            // one or the reverse layout is hidden; preloaded server images count because they also
            // set drawables.
            if(((ivFileFront.getDrawable() != null) && (ivFileReserve.getDrawable() != null)) || ((ivFileFront.getDrawable() != null) && (layoutReserve.getVisibility() == View.GONE))){
                    clickPushBtn();
            }else{
                Toast.makeText(FilesPushActivity.this, "请先选择照片再上传", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 点击提交按钮
     */
    private void clickPushBtn(){
        // A new loading dialog is made on each press; the upload callbacks, errorToast and
        // onDestroy dismiss it.
        loading = new LoadingUtil(FilesPushActivity.this);
        loading.show();
        final Intent intent = new Intent();
        if(requestCode == 4097){
            // With both ids from the server, any newly picked side is re-uploaded; a new front
            // also chains the reverse upload when a new reverse exists, and with nothing new the
            // page closes without setting a result.
            if (!TextUtils.isEmpty(fileIdTop)){
                if (!TextUtils.isEmpty(fileIdBottom)){
                    //网上回显上下照片，可能重新选择(控件不会为空)
                    if(fileFront != null){
                        filesPush(fileFront, intent, 1);
                    }else if(fileReserve != null){
                        filesPush(fileReserve, intent, 0);
                    }else{
                        finish();
                    }
                }else{
                    // Only the front id exists here, so a new reverse is required: both new sides
                    // chain front then reverse, and a new reverse alone is uploaded with the old
                    // front id.
                    if(fileFront != null && fileReserve != null){
                        filesPush(fileFront, intent, 1);
                    }else if(fileReserve != null){
                        filesPush(fileReserve, intent, 0);
                    }else{
                        Toast.makeText(FilesPushActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
                    }
                }
            }else {
                // Only the reverse id exists, so a new front is required; a new reverse is then
                // chained after it if present.
                if (!TextUtils.isEmpty(fileIdBottom)){
                    //网上无回显上照片有下照片
                    if(fileFront != null){
                        filesPush(fileFront, intent, 1);
                    }else{
                        Toast.makeText(FilesPushActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    //第一次本地选择图片(控件不会为空)
                    if(fileFront != null && fileReserve != null){
                        filesPush(fileFront, intent, 1);
                    }else{
                        Toast.makeText(FilesPushActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            //执照，资格证，胸卡上传，没有反面，无需判断上下
            if(fileFront != null){
                filesPush(fileFront, intent, 1);
            }else if (!TextUtils.isEmpty(fileIdTop)){
                finish();
            }else{
                Toast.makeText(FilesPushActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 文件上传
     */
    private void filesPush(File file, final Intent intent, final int isTop){
        // Each call uploads one file as a single multipart part; isTop is 1 for the front and 0
        // for the reverse.
        MultipartBody.Part body = MultiUploadUtil.fileToMultipartBodyPart(file);
        FilesPushNetFetcher filesPushNetFetcher = new FilesPushNetFetcher();
        filesPushNetFetcher.filesPush(body).subscribe(new Observer<FetcherResponse<RespFilesPush>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<RespFilesPush> response) {
                if(response != null){
                        if(response.code == 0){
                            // The id falls back to an empty string when the response has no data.
                            String fileId = "";
                            if (response.data != null){
                                fileId = response.data.fileId;
                            }
                            if(isTop == 1){
                                fileIdTop = fileId;
                                // Single-sided types return only the top id.
                                if(requestCode == 4098 || requestCode == 4099 || requestCode == 4100){
                                    if(null != loading) loading.dismiss();
                                    intent.putExtra("extra_file_id_top", fileIdTop);
                                    setResult(1,intent);
                                    finish();
                                }else{
                                    // The reverse upload starts only after the front succeeds, by
                                    // calling this method again with isTop 0, so both ids are in
                                    // the same intent at the end.
                                    if(fileReserve != null){//证件照片需先上传正面再反面
                                        filesPush(fileReserve, intent, 0);
                                    }else{
                                        if(null != loading) loading.dismiss();
                                        intent.putExtra("extra_file_id_top", fileIdTop);
                                        intent.putExtra("extra_file_id_bottom", fileIdBottom);
                                        setResult(1,intent);
                                        finish();
                                    }
                                }
                            }else{
                                if(null != loading) loading.dismiss();
                                // The top id sent back is either the one just uploaded or the one
                                // passed in, for example when only the reverse was picked again.
                                fileIdBottom = fileId;
                                intent.putExtra("extra_file_id_top", fileIdTop);
                                intent.putExtra("extra_file_id_bottom", fileIdBottom);
                                setResult(1,intent);
                                finish();
                            }
                        }else{
                            // A non-zero code stops the chain with no result set, so the page
                            // stays open with the server message shown.
                            errorToast(response.errmsg);
                        }
                }
            }

            @Override
            public void onError(Throwable e) {
                errorToast(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * 上传失败提示
     * @param errMsg
     */
    private void errorToast(String errMsg) {
        // Every error path dismisses the dialog before showing the message.
        if(null != loading) loading.dismiss();
        if(!TextUtils.isEmpty(errMsg)){
            Toast.makeText(FilesPushActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }else{
            // Used when neither the server nor the exception gives a message.
            Toast.makeText(FilesPushActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result has no data intent to read, so the Uri comes from ImgUtil.pictureUri.
        if (requestCode == ImgUtil.REQUEST_CAMERA) {
                //获取拍摄图片的Uri
            if (resultCode == RESULT_OK && ImgUtil.pictureUri != null){
                // The parameter requestCode hides the field here; showAndSaveImg reads the
                // certificate type through this.requestCode.
                showAndSaveImg(ImgUtil.pictureUri);
            }
            else {
                Log.e(TAG, "camera data is null~~~");
            }

        } else if (requestCode == 8194) {
            //获取选择的图片的Uri
            if (data != null){
                // The gallery request code 8194 returns the chosen image Uri in the intent data.
                Uri uri = data.getData();
                showAndSaveImg(uri);
            }
            else {
                Log.e(TAG, "gallery data is null~~~");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CameraSelectPop asks with 200 (gallery) or 300 (camera); once granted, open what was asked for.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 200) {
                ImgUtil.selectGallery(this);
            } else if (requestCode == 300) {
                // The camera is given the imgName set by the last image tap, so the shot is named
                // for the side being filled.
                ImgUtil.selectCamera(this, imgName);
            }
        }
    }

    /**
     * 显示并保存图片
     * @param uri
     */
    private void showAndSaveImg(Uri uri) {
        //拍照选取的图片做压缩处理
        Bitmap bitmap = ImgUtil.getBitmapFormUri(FilesPushActivity.this, uri);
        // For type 4097, any tag other than the front tag fills the reverse; every other type only
        // has the front view.
        if(this.requestCode == 4097){
            if("image_ip_front".equals(imgName)){
                ivFileFront.setImageBitmap(bitmap);
                // The same bitmap is both shown and written to a file, and that file is what
                // clickPushBtn uploads.
                fileFront =  ImgUtil.bitmapToFile(bitmap, imgName);
            }else{
                ivFileReserve.setImageBitmap(bitmap);
                fileReserve =  ImgUtil.bitmapToFile(bitmap, imgName);
            }
        }
        else {
            ivFileFront.setImageBitmap(bitmap);
            fileFront =  ImgUtil.bitmapToFile(bitmap, imgName);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {

        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(R.id.btn_push).setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.toolbar_center_title);
        tvNoticeTop = (TextView) findViewById(R.id.tv_notice_top);
        tvNoticeBottom = (TextView) findViewById(R.id.tv_notice_bottom);

        layoutReserve = (LinearLayout) findViewById(R.id.layout_reserve);
        ivFileFront = (ImageView) findViewById(R.id.iv_file_front);
        ivFileReserve = (ImageView) findViewById(R.id.iv_file_reserve);
        ivExampleLeft = (ImageView) findViewById(R.id.iv_example_left);
        ivExampleRight = (ImageView) findViewById(R.id.iv_example_right);

        ivFileFront.setOnClickListener(this);
        ivFileReserve.setOnClickListener(this);

        //适配图片大小
        ViewGroup.LayoutParams layoutParamsFront = ivFileFront.getLayoutParams();
        // The image width is the screen width less 84dp, and the height keeps a 1.87 ratio: on a
        // 1080px screen where 84dp is 252px, the width is 828 and the height is 828 / 1.87 = 442
        // after truncation.
        int width = ScreenUtil.getdScreenWidth(this) - ScreenUtil.dip2px(this, 84.0F);
        int height = (int) (width/1.87);
        layoutParamsFront.width = width;
        layoutParamsFront.height = height;

        // Both image views get the same computed size, so the front and reverse previews match.
        ViewGroup.LayoutParams layoutParamsReserve = ivFileReserve.getLayoutParams();
        layoutParamsReserve.width = width;
        layoutParamsReserve.height = height;
        ivFileReserve.setLayoutParams(layoutParamsReserve);

        // Only type 4097 shows the reverse layout and second example image, and only that type
        // loads a reverse preview from fileIdBottom.
        if(requestCode == 4097){
            layoutReserve.setVisibility(View.VISIBLE);
            ivExampleRight.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.sso_cer_title_ip);
            tvNoticeTop.setText(R.string.sso_cer_push_ip_valid);
            tvNoticeBottom.setText(R.string.sso_cer_push_ip_front);

            if(!TextUtils.isEmpty(fileIdTop)){
                // Loading the server image gives the front view a drawable, which is what lets
                // onClick accept the push without a new pick.
                LoadImageUtils.LoadImageInRoundingRadius(ivFileFront, fileIdTop, 4, R.drawable.idcard_front_def);
            }

            if(!TextUtils.isEmpty(fileIdBottom)){
                LoadImageUtils.LoadImageInRoundingRadius(ivFileReserve, fileIdBottom, 4, R.drawable.idcard_reserve_def);
            }

        }else if(requestCode == 4098){
            tvTitle.setText(R.string.sso_cer_title_qualification);
            tvNoticeTop.setText(R.string.sso_cer_push_qualification_valid);
            tvNoticeBottom.setText(R.string.sso_cer_push_qualification);
            ivExampleLeft.setImageResource(R.drawable.qualification_doctor_example);

            if(!TextUtils.isEmpty(fileIdTop)){
                LoadImageUtils.LoadImageInRoundingRadius(ivFileFront, fileIdTop, 4, R.drawable.qualification_doctor_def);
            }

        }else if(requestCode == 4099){
            tvTitle.setText(R.string.sso_cer_title_license);
            tvNoticeTop.setText(R.string.sso_cer_push_license_valid);
            tvNoticeBottom.setText(R.string.sso_cer_push_license);
            ivExampleLeft.setImageResource(R.drawable.license_doctor_example);

            if(!TextUtils.isEmpty(fileIdTop)){
                LoadImageUtils.LoadImageInRoundingRadius(ivFileFront, fileIdTop, 4, R.drawable.qualification_doctor_def);
            }

        }else if(requestCode == 4100){
            tvTitle.setText(R.string.sso_cer_title_badge);
            tvNoticeTop.setText(R.string.sso_cer_push_badge_valid);
            tvNoticeBottom.setText(R.string.sso_cer_push_badge);
            ivExampleLeft.setImageResource(R.drawable.badge_example);

            if(!TextUtils.isEmpty(fileIdTop)){
                LoadImageUtils.LoadImageInRoundingRadius(ivFileFront, fileIdTop, 4, R.drawable.badge_def);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing when the page is destroyed.
        if(null != loading)  loading.dismiss();
    }
}
