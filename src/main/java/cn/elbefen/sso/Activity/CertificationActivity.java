/*
 * Collects a user's certification details (name, an 18-character ID number, an introduction, an
 * avatar and photo file IDs for four document categories) and submits them as one JSON request.
 * onCreate builds the views and, when the launching intent carries a status extra, fills the form
 * from the server for status 1 or 3. Document photos are gathered by FilesPushActivity, launched
 * once per category with its own request code, and onActivityResult stores the returned file IDs
 * in per-category fields and lists. Avatar photos from the camera or gallery are uploaded here,
 * and only the returned file ID is kept. Text changes, the agreement check box and returned photos
 * all call refreshBtnState, which enables or disables the commit button.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.Logo;
import cn.elbefen.sso.model.ReqCertification;
import cn.elbefen.sso.model.ReqCertificationFilesList;
import cn.elbefen.sso.model.RespCertificationFiles;
import cn.elbefen.sso.model.RespCertificationFilesList;
import cn.elbefen.sso.model.RespFilesPush;
import cn.elbefen.sso.net.certification.CertificationNetFetcher;
import cn.elbefen.sso.net.filesPush.FilesPushNetFetcher;
import cn.elbefen.sso.utils.ImgUtil;
import cn.elbefen.sso.utils.LoadingUtil;
import cn.elbefen.sso.utils.MultiUploadUtil;
import cn.elbefen.sso.utils.SsoNetUtil;
import cn.elbefen.sso.view.CameraSelectPop;
import cn.elbefen.uikit.utils.LoadImageUtils;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener for every wired view and its own TextWatcher for all
 * three edit fields, so onClick and afterTextChanged both dispatch on view ids.
 */
public class CertificationActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private final static String TAG = CertificationActivity.class.getSimpleName();

    private EditText etName;
    private EditText etIp;
    private EditText etDes;
    private ImageView ivAdd;
    private ImageView ivHeader;
    private ImageView ivCleanName;
    private ImageView ivCleanIp;
    private CheckBox cbAgree;
    private TextView tvAgree;
    private Button btnCommit;

    private RelativeLayout layoutPushIp;
    private RelativeLayout layoutPushQualification;
    private RelativeLayout layoutPushLicense;
    private RelativeLayout layoutPushBadge;
    private ImageView ivPushIpFront;
    private ImageView ivPushIpReserve;
    private ImageView ivPushQualification;
    private ImageView ivPushLicense;
    private ImageView ivPushBadge;
    /**
     * These file IDs come from setData or from FilesPushActivity results, and
     * startPushFilesActivity sends them back so the current image can be shown when a category is
     * opened again.
     */
    private String fileIdFront;   // top  大图
    private String fileIdReserve;  // bottom 大图
    private String fileIdQualification;   // 资格证大图
    private String fileIdLicense;  // 执业证大图
    private String fileIdBadge;    // 胸牌大图

    /**
     * A new popup is created on each avatar tap and replaces the previous reference.
     */
    private CameraSelectPop pop;
    /**
     * Set to "image_header" on each avatar tap. It names the file written by bitmapToFile and is
     * passed to selectCamera, so it stays null until the avatar has been tapped once.
     */
    private String imgName;
    /**
     * Starts as an empty string, so the request never carries a null avatar. setData or a
     * successful filesPush replaces it.
     */
    private String avatarPic = "";    // 头像

    /**
     * certification() turns these lists into arrays. Each list is replaced with a new one rather
     * than cleared when IDs arrive, so the ID card list holds at most two images and each other
     * list at most one.
     */
    private List<String> idCardFileList = new ArrayList<>();
    private List<String> certFileList = new ArrayList<>();
    private List<String> pracFileList = new ArrayList<>();
    private List<String> badgeFileList = new ArrayList<>();

    private TextView tv_privacy;
    /**
     * Read from the intent with a default of 1. Only values 1 and 3 trigger a fetch in initData.
     */
    private int cerStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the normal status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initView();
        // initData, including the agreement-link fetch in getLogo, runs only when this extra is
        // present. Without it the form starts empty and the agreement links keep their layout
        // state.
        if (getIntent() != null && getIntent().hasExtra("extra_status_certification")) {
            cerStatus = getIntent().getIntExtra("extra_status_certification", 1);
            initData();
        }
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.toolbar_center_title);
        tvTitle.setText(R.string.sso_view_certification);

        findViewById(R.id.toolbar_back).setOnClickListener(this);

        findView();
        setListener();
    }

    private void initData() {
        // getLogo runs on its own callback and does not affect the loading dialog.
        getLogo();
        final LoadingUtil loading = new LoadingUtil(this);
        loading.show();
        CertificationNetFetcher certificationNetFetcher = new CertificationNetFetcher();
        // Status 1 fetches a single record, and status 3 fetches a list and uses only its first
        // entry. Both paths pass the record into setData.
        if (cerStatus == 1) {
            certificationNetFetcher.getDocAccountByApp().subscribe(new Observer<FetcherResponse<RespCertificationFiles>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(FetcherResponse<RespCertificationFiles> result) {
                    // A null response leaves the form unchanged. The dialog is closed in
                    // onComplete or onError, not here.
                    if (result != null) {
                        if (result.code == 0) {
                            setData(result.data);
                        } else {
                            errorToast(result.errmsg);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    loading.dismiss();
                    errorToast(e.getMessage());
                }

                @Override
                public void onComplete() {
                    loading.dismiss();
                }
            });
        } else if (cerStatus == 3) {
            // The request body is the Gson JSON of this object, sent with a UTF-8 JSON media type.
            ReqCertificationFilesList reqCertificationFilesList = new ReqCertificationFilesList(1, 2);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(reqCertificationFilesList));
            certificationNetFetcher.getCertDoctorByApp(body).subscribe(new Observer<FetcherResponse<RespCertificationFilesList>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(FetcherResponse<RespCertificationFilesList> result) {
                    if (result != null) {
                        if (result.code == 0) {
                            // A missing or empty result list leaves the form blank and shows no
                            // message.
                            if (result.data != null && result.data.getResultList() != null && result.data.getResultList().size() > 0) {
                                setData(result.data.getResultList().get(0));
                            }
                        } else {
                            errorToast(result.errmsg);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    loading.dismiss();
                    errorToast(e.getMessage());
                }

                @Override
                public void onComplete() {
                    loading.dismiss();
                }
            });
        } else {
            // No request was started for other statuses, so the dialog is closed right away.
            loading.dismiss();
        }
    }

    /**
     * Copies each non-empty field into the form, and empty fields leave the view as it is. Each
     * image category sets both its file-ID field and the list that certification() sends, so the
     * user can commit without uploading again.
     */
    private void setData(RespCertificationFiles data) {
        if (data != null) {
            if (!TextUtils.isEmpty(data.getName())) {
                etName.setText(data.getName());
            }
            if (!TextUtils.isEmpty(data.getIdCard())) {
                etIp.setText(data.getIdCard());
            }
            if (!TextUtils.isEmpty(data.getIntroduce())) {
                etDes.setText(data.getIntroduce());
            }
            if (!TextUtils.isEmpty(data.getAvatarPic())) {
                // Keeping the loaded ID means a commit without a new avatar sends the existing
                // one.
                avatarPic = data.getAvatarPic();     //展示保存，提交时候传
                LoadImageUtils.LoadImageInRoundingRadius(ivHeader, data.getAvatarPic(), 4, R.drawable.bg_round_corner_gray);
                ivAdd.setVisibility(View.INVISIBLE);
            }

            if (data.getIdCardFile() != null && data.getIdCardFile().size() > 0) {
                // The list is replaced as soon as the server returns any ID card entry, even if
                // the front value is empty. In that case the list may hold only the back image, or
                // nothing.
                idCardFileList = new ArrayList<>();
                fileIdFront = data.getIdCardFile().get(0).getValue();
                if (!TextUtils.isEmpty(fileIdFront)) {
                    ivPushIpFront.setVisibility(View.VISIBLE);
                    // This URI is only logged. The image is loaded from the file ID itself.
                    String uri = ApplicationImpl.getGlobalFilePath() + fileIdFront;
                    Log.e(TAG, uri);
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushIpFront, fileIdFront, 4, R.drawable.idcard_front_def);
                    idCardFileList.add(fileIdFront);
                }
                // The back image is the second element and is read only when it exists, which
                // avoids an index error on a one-element list.
                if (data.getIdCardFile().size() > 1) {
                    fileIdReserve = data.getIdCardFile().get(1).getValue();
                    if (!TextUtils.isEmpty(fileIdReserve)) {
                        ivPushIpReserve.setVisibility(View.VISIBLE);
                        LoadImageUtils.LoadImageInRoundingRadius(ivPushIpReserve, fileIdReserve, 4, R.drawable.idcard_reserve_def);
                        idCardFileList.add(fileIdReserve);
                    }
                }
            }
            // For the other categories only the first element is used, and the list is replaced
            // only when that value is non-empty. Otherwise the earlier list stays as it was.
            if (data.getCertFile() != null && data.getCertFile().size() > 0) {
                fileIdQualification = data.getCertFile().get(0).getValue();
                if (!TextUtils.isEmpty(fileIdQualification)) {
                    ivPushQualification.setVisibility(View.VISIBLE);
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushQualification, fileIdQualification, 4, R.drawable.qualification_doctor_def);
                    certFileList = new ArrayList<>();
                    certFileList.add(fileIdQualification);
                }
            }
            if (data.getPracFile() != null && data.getPracFile().size() > 0) {
                fileIdLicense = data.getPracFile().get(0).getValue();
                if (!TextUtils.isEmpty(fileIdLicense)) {
                    ivPushLicense.setVisibility(View.VISIBLE);
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushLicense, fileIdLicense, 4, R.drawable.qualification_doctor_def);
                    pracFileList = new ArrayList<>();
                    pracFileList.add(fileIdLicense);
                }
            }
            if (data.getBreastpieceFile() != null && data.getBreastpieceFile().size() > 0) {
                fileIdBadge = data.getBreastpieceFile().get(0).getValue();
                if (!TextUtils.isEmpty(fileIdBadge)) {
                    ivPushBadge.setVisibility(View.VISIBLE);
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushBadge, fileIdBadge, 4, R.drawable.badge_def);
                    badgeFileList = new ArrayList<>();
                    badgeFileList.add(fileIdBadge);
                }
            }
        }
    }


    /**
     * The avatar branch only builds CameraSelectPop. The chosen photo comes back through
     * onRequestPermissionsResult and onActivityResult.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back) {     // 返回键
            finish();
        } else if (v.getId() == R.id.iv_clean_name) {    // 删除name文本
            etName.setText("");
        } else if (v.getId() == R.id.iv_clean_ip) {    // 删除ip文本
            etIp.setText("");
        } else if (v.getId() == R.id.iv_header) {     // 头像
            imgName = "image_header";
            pop = new CameraSelectPop(CertificationActivity.this, imgName);
        } else if (v.getId() == R.id.layout_push_ip) {     // 身份证上传
            // Request codes 4097–4100 identify the category both in the extra and in
            // onActivityResult. Only 4097 passes a second, bottom ID.
            startPushFilesActivity(4097, fileIdFront, fileIdReserve);
        } else if (v.getId() == R.id.layout_push_qualification) {   // 资格证上传
            startPushFilesActivity(4098, fileIdQualification, null);
        } else if (v.getId() == R.id.layout_push_license) {     //  执业证上传
            startPushFilesActivity(4099, fileIdLicense, null);
        } else if (v.getId() == R.id.layout_push_badge) {      // 胸卡上传
            startPushFilesActivity(4100, fileIdBadge, null);
        } else if (v.getId() == R.id.cb_agree) {
            // Ticking the box fires no TextWatcher, so the button state is checked again here.
            refreshBtnState();
        } else if (v.getId() == R.id.tv_privacy) {
            Intent intent = new Intent(this, AgreeActivity.class);
            // Type 2 opens the agreement that tv_privacy names, the second entry in getLogo. Type
            // 1 below matches tv_agree, the first entry.
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_agree) {
            Intent intent = new Intent(this, AgreeActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_commit) {    // 提交
            // A null message from checkCommit means the input is valid. Otherwise the message is
            // shown centred instead of submitting.
            String msg = checkCommit();
            if (msg == null) {
                certification();
            } else {
                Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * The ID card, qualification and practice arrays are always built, possibly empty. The badge
     * array stays null when no badge was added, and Gson omits null fields by default, so the
     * badge key is then missing from the JSON.
     */
    private void certification() {  //提交：审批状态
        if (idCardFileList == null) {
            Toast.makeText(this, "请重新上传图片", Toast.LENGTH_SHORT).show();
        } else {
            String[] idCardFile = new String[idCardFileList.size()];
            idCardFileList.toArray(idCardFile);
            String[] certFile = new String[certFileList.size()];
            certFileList.toArray(certFile);
            String[] pracFile = new String[pracFileList.size()];
            pracFileList.toArray(pracFile);
            String[] breastpieceFile = null;
            if (badgeFileList != null && badgeFileList.size() > 0) {
                breastpieceFile = new String[badgeFileList.size()];
                badgeFileList.toArray(breastpieceFile);
            }
            final LoadingUtil loading = new LoadingUtil(this);
            loading.show();
            // Text is sent exactly as typed, and avatarPic is an empty string if no avatar was
            // ever set.
            ReqCertification reqCertification = new ReqCertification(etName.getText().toString(), etIp.getText().toString(), etDes.getText().toString(),
                    avatarPic, idCardFile, certFile, pracFile, breastpieceFile);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(reqCertification));
            CertificationNetFetcher certificationNetFetcher = new CertificationNetFetcher();
            certificationNetFetcher.certification(body).subscribe(new Observer<FetcherResponse<String>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(FetcherResponse<String> data) {
                    if (data != null) {
                        if (data.code == 0) {
                            // On success it opens the status screen with status 2, posts an event
                            // for other EventBus subscribers, and only then finishes this
                            // activity.
                            Intent intent = new Intent(CertificationActivity.this, CertificationStatusActivity.class);
                            intent.putExtra("extra_status_certification", 2);
                            startActivity(intent);
                            EventBus.getDefault().post(new NotifyEvent("MSG_USER_CERTIFICATION_SUCCESS", ""));
                            CertificationActivity.this.finish();
                        } else {
                            // A non-zero code keeps the form open with its data so the user can
                            // retry.
                            errorToast(data.errmsg);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    loading.dismiss();
                    errorToast(e.getMessage());
                }

                @Override
                public void onComplete() {
                    loading.dismiss();
                }
            });
        }
    }

    /**
     * Non-empty messages are logged and shown. Null or empty ones fall back to a fixed message.
     */
    private void errorToast(String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            Log.e(TAG, errMsg);
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "认证失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the ID number length is checked: 17 or 19 characters return the message, and exactly 18
     * returns null. Name, images and agreement are gated by refreshBtnState instead.
     */
    private String checkCommit() {
        String result = null;
        if (etIp.getText().length() != 18) {
            return "请输入正确的身份证号";
        }
        return result;
    }

    /**
     * The button is enabled only when name and ID are non-empty, the front ID card view is visible
     * and the box is ticked. The front view becomes visible through setData or a 4097 result.
     */
    private void refreshBtnState() {
        if (etName.getText().length() > 0 && etIp.getText().length() > 0 && ivPushIpFront.getVisibility() == View.VISIBLE && cbAgree.isChecked()) {
            changeBtnState(true);
        } else {
            changeBtnState(false);
        }
    }

    /**
     * setClickable blocks taps while disabled, and setSelected switches the button's
     * selected-state drawable so it looks enabled or disabled.
     */
    private void changeBtnState(boolean state) {
        btnCommit.setClickable(state);
        btnCommit.setSelected(state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is the one FilesPushActivity results are matched on. Camera and gallery
        // results take the later branches.
        if (resultCode == 1) {
            if (requestCode == 4097) {      //身份证照片
                ivPushIpFront.setVisibility(View.VISIBLE);
                ivPushIpReserve.setVisibility(View.VISIBLE);
                // Both extras are required. If either is missing, the views are shown but the IDs
                // and the list keep their old values.
                if (data.hasExtra("extra_file_id_top") && data.hasExtra("extra_file_id_bottom")) {
                    fileIdFront = data.getStringExtra("extra_file_id_top");
                    fileIdReserve = data.getStringExtra("extra_file_id_bottom");
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushIpFront, fileIdFront, 4, R.drawable.idcard_front_def);
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushIpReserve, fileIdReserve, 4, R.drawable.idcard_reserve_def);
                    idCardFileList = new ArrayList<>();
                    idCardFileList.add(fileIdFront);
                    idCardFileList.add(fileIdReserve);
                }
            } else if (requestCode == 4098) {        // 资格证照片
                ivPushQualification.setVisibility(View.VISIBLE);
                if (data.hasExtra("extra_file_id_top")) {
                    fileIdQualification = data.getStringExtra("extra_file_id_top");
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushQualification, fileIdQualification, 4, R.drawable.qualification_doctor_def);
                    certFileList = new ArrayList<>();
                    certFileList.add(fileIdQualification);
                }
            } else if (requestCode == 4099) {      //   执业证照片
                ivPushLicense.setVisibility(View.VISIBLE);
                if (data.hasExtra("extra_file_id_top")) {
                    fileIdLicense = data.getStringExtra("extra_file_id_top");
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushLicense, fileIdLicense, 4, R.drawable.qualification_doctor_def);
                    pracFileList = new ArrayList<>();
                    pracFileList.add(fileIdLicense);
                }
            } else if (requestCode == 4100) {    //  胸牌照片
                ivPushBadge.setVisibility(View.VISIBLE);
                if (data.hasExtra("extra_file_id_top")) {
                    fileIdBadge = data.getStringExtra("extra_file_id_top");
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushBadge, fileIdBadge, 4, R.drawable.badge_def);
                    badgeFileList = new ArrayList<>();
                    badgeFileList.add(fileIdBadge);
                }
            }
            // A returned ID card image may be the last requirement for enabling the button.
            refreshBtnState();
        } else if (requestCode == ImgUtil.REQUEST_CAMERA && resultCode == RESULT_OK) {     //  拍照
            if (ImgUtil.pictureUri != null) {
                Bitmap bitmap = ImgUtil.getBitmapFormUri(this, ImgUtil.pictureUri);    // 获取拍摄的原图
                ivHeader.setImageBitmap(bitmap);
                ivAdd.setVisibility(View.INVISIBLE);
                File file = ImgUtil.bitmapToFile(bitmap, imgName);
                filesPush(file);
            } else {
                Log.e(TAG, "camera data is null~~~");
            }
        } else if (requestCode == 8194) {   //  相册选取
            if (data != null) {
                Uri uri = data.getData();     //系统返回的Uri
                Bitmap bitmap = ImgUtil.getBitmapFormUri(this, uri);    // 获取的原图
                ivHeader.setImageBitmap(bitmap);
                ivAdd.setVisibility(View.INVISIBLE);
                File file = ImgUtil.bitmapToFile(bitmap, imgName);
                filesPush(file);
            } else {
                Log.e(TAG, "gallery data is null~~~");
            }
        }
    }

    /**
     * 文件上传
     */
    private void filesPush(File file) {
        // The file is sent as one multipart part. On success avatarPic becomes the returned
        // fileId, and on failure avatarPic keeps its previous value while the header already shows
        // the new bitmap.
        final LoadingUtil loading = new LoadingUtil(this);
        loading.show();
        MultipartBody.Part body = MultiUploadUtil.fileToMultipartBodyPart(file);

        FilesPushNetFetcher filesPushNetFetcher = new FilesPushNetFetcher();
        filesPushNetFetcher.filesPush(body).subscribe(new Observer<FetcherResponse<RespFilesPush>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<RespFilesPush> response) {
                if (response != null) {
                    if (response.code == 0) {
                        if (response.data != null) {
                            avatarPic = response.data.fileId;
                        }
                    } else {
                        errorToast(response.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                loading.dismiss();
                errorToast(e.getMessage());
            }

            @Override
            public void onComplete() {
                loading.dismiss();
            }
        });
    }

    // requestCode：用于区分身份证、资格证、执业证、胸牌、
    // fileIdTop、fileIdBottom：显示图片所用
    private void startPushFilesActivity(int requestCode, String fileIdTop, String fileIdBottom) {
        // fileIdTop may be null when nothing has been uploaded for the category yet.
        Intent intent = new Intent(CertificationActivity.this, FilesPushActivity.class);
        intent.putExtra("extra_push_files", requestCode);
        intent.putExtra("extra_file_id_top", fileIdTop);
        if (requestCode == 4097) {
            intent.putExtra("extra_file_id_bottom", fileIdBottom);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * These lookups must run before setListener and before any setData call, since both use the
     * fields; initView calls it first.
     */
    private void findView() {
        layoutPushIp = (RelativeLayout) findViewById(R.id.layout_push_ip);
        layoutPushQualification = (RelativeLayout) findViewById(R.id.layout_push_qualification);
        layoutPushLicense = (RelativeLayout) findViewById(R.id.layout_push_license);
        layoutPushBadge = (RelativeLayout) findViewById(R.id.layout_push_badge);

        ivPushIpFront = (ImageView) findViewById(R.id.iv_push_ip_front);
        ivPushIpReserve = (ImageView) findViewById(R.id.iv_push_ip_reserve);
        ivPushQualification = (ImageView) findViewById(R.id.iv_push_qualification);
        ivPushLicense = (ImageView) findViewById(R.id.iv_push_license);
        ivPushBadge = (ImageView) findViewById(R.id.iv_push_badge);

        etName = (EditText) findViewById(R.id.et_name);
        etIp = (EditText) findViewById(R.id.et_ip);
        etDes = (EditText) findViewById(R.id.et_des);
        ivHeader = (ImageView) findViewById(R.id.iv_header);
        ivCleanName = (ImageView) findViewById(R.id.iv_clean_name);
        ivCleanIp = (ImageView) findViewById(R.id.iv_clean_ip);
        cbAgree = (CheckBox) findViewById(R.id.cb_agree);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        ivAdd = (ImageView) findViewById(R.id.iv_add);

        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
    }

    /**
     * Registering a click listener makes the button clickable, so it is disabled only after that
     * call. The description field is also watched, so typing there checks the button state again
     * even though it has no clear icon.
     */
    private void setListener() {
        btnCommit.setOnClickListener(this);
        btnCommit.setClickable(false);
        layoutPushIp.setOnClickListener(this);
        layoutPushQualification.setOnClickListener(this);
        layoutPushLicense.setOnClickListener(this);
        layoutPushBadge.setOnClickListener(this);
        ivHeader.setOnClickListener(this);
        cbAgree.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
        ivCleanName.setOnClickListener(this);
        ivCleanIp.setOnClickListener(this);
        etName.addTextChangedListener(this);
        etIp.addTextChangedListener(this);
        etDes.addTextChangedListener(this);
        tv_privacy.setOnClickListener(this);
    }

    /**
     * Code 200 leads to ImgUtil.selectGallery and 300 to ImgUtil.selectCamera with the current
     * imgName. Only the first grant result is checked, and an empty array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImgUtil.selectGallery(CertificationActivity.this);
                } else {
                    Toast.makeText(CertificationActivity.this, "未获取到读取相册权限", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 300: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImgUtil.selectCamera(CertificationActivity.this, imgName);
                } else {
                    Toast.makeText(CertificationActivity.this, "未获取到相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * One watcher serves all three fields, so the focused view decides which clear icon to toggle.
     * Text set while another view has focus, as in setData, leaves the icons unchanged, but the
     * button state is always checked again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            if (currentFocus.getId() == R.id.et_name) {

                if (s.length() > 0) {
                    ivCleanName.setVisibility(View.VISIBLE);
                } else {
                    ivCleanName.setVisibility(View.GONE);
                }

            } else if (currentFocus.getId() == R.id.et_ip) {

                if (s.length() > 0) {
                    ivCleanIp.setVisibility(View.VISIBLE);
                } else {
                    ivCleanIp.setVisibility(View.GONE);
                }

            } else if (currentFocus.getId() == R.id.et_des) {

            }
        }

        refreshBtnState();
    }


    /**
     * Shows the first agreement name in tvAgree, and the second in tv_privacy only when there are
     * exactly two. For example, one agreement leaves tv_privacy gone, and three also hide it. A
     * null or empty list returns without touching either view.
     */
    public void getLogo() {
        SsoNetUtil.getLogo(new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {

                Logo mLogo = (Logo) data;
                Log.d("当前的url1", "" + mLogo);
                if (mLogo != null) {
                    if (mLogo.agreements == null || mLogo.agreements.size() == 0) {
                        return;
                    }
                    // Size is at least 1 at this point, so tvAgree always becomes visible here.
                    tvAgree.setVisibility(mLogo.agreements.size() > 0 ? View.VISIBLE : View.GONE);
                    tv_privacy.setVisibility(mLogo.agreements.size() == 2 ? View.VISIBLE : View.GONE);
                    tvAgree.setText(" 《" + mLogo.agreements.get(0).name + "》");
                    if (mLogo.agreements.size() == 2) {
                        tv_privacy.setText(" 《" + mLogo.agreements.get(1).name + "》");

                    }
                }


            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // On failure it only logs, and the agreement links keep their current state.
                Log.d("当前的url2", "00");
            }
        });
    }

}
