/*
 * Shows a read-only view of the signed-in account's certification profile. onCreate sets the
 * layout and binds the views, then starts one request through
 * CertificationNetFetcher.getDocAccountByApp. A successful response goes to setData, which fills
 * the name, ID number and introduction fields, loads the avatar, and loads up to five document
 * images. Any field or image that is absent or empty keeps its layout default. A loading dialog
 * stays up from the moment the request starts until the observable ends, whether it ends in
 * success or in error.
 */
package cn.elbefen.sso.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.RespCertificationFiles;
import cn.elbefen.sso.net.certification.CertificationNetFetcher;
import cn.elbefen.sso.utils.LoadingUtil;
import cn.elbefen.uikit.utils.LoadImageUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CertificationFilesActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = CertificationFilesActivity.class.getSimpleName();
    /**
     * findView fills these and setData writes into them, so findView must run before a response
     * arrives.
     */
    private ImageView ivPushIpFront, ivPushIpReserve, ivPushQualification, ivPushLicense, ivPushBadge;
    private EditText etName, etIp, etDes;
    private ImageView ivHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_files);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat) onward, so older devices keep
        // the normal status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initView must run before loadData because the response handler writes straight into the
        // views that findView binds.
        initView();
        loadData();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.toolbar_center_title);
        tvTitle.setText(R.string.sso_view_certification);
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findView();
    }

    private void loadData() {
        // Declared final so the anonymous Observer can dismiss it from either of its terminal
        // callbacks.
        final LoadingUtil loading = new LoadingUtil(this);
        loading.show();
        CertificationNetFetcher certificationNetFetcher = new CertificationNetFetcher();
        certificationNetFetcher.getDocAccountByApp().subscribe(new Observer<FetcherResponse<RespCertificationFiles>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<RespCertificationFiles> result) {
                // A null result is ignored without any message. A non-zero code shows the server's
                // errmsg instead of filling the form.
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
                // An Observer gets exactly one of onError or onComplete, so dismissing in both
                // closes the dialog once on every path.
                loading.dismiss();
                errorToast(e.getMessage());
            }

            @Override
            public void onComplete() {
                loading.dismiss();
            }
        });
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a missing message or an exception without
     * a message shows the fixed fallback text instead.
     */
    private void errorToast(String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            Toast.makeText(CertificationFilesActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(CertificationFilesActivity.this, "资料获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back) {
            finish();
        }
    }

    /**
     * Each value is written only when it is present and non-empty, so a partial response leaves
     * the layout defaults in place. A null data object changes nothing.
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
                // The avatar, like every image below, is loaded with the value 4 and a drawable to
                // use while nothing is loaded.
                LoadImageUtils.LoadImageInRoundingRadius(ivHeader, data.getAvatarPic(), 4, R.drawable.bg_round_corner_gray);
            }

            // The ID card list is positional: entry 0 is the front and entry 1 is the reverse. For
            // example, a one-element list shows only the front, and the size > 1 check keeps
            // get(1) from throwing.
            if (data.getIdCardFile() != null && data.getIdCardFile().size() > 0) {
                String fileIdFront = data.getIdCardFile().get(0).getValue();
                if (!TextUtils.isEmpty(fileIdFront)) {
                    // Document image views are made visible only when a non-empty value exists, so
                    // documents missing from the response leave their view in the layout's initial
                    // state.
                    ivPushIpFront.setVisibility(View.VISIBLE);
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushIpFront, fileIdFront, 4, R.drawable.idcard_front_def);
                }

                if (data.getIdCardFile().size() > 1) {
                    String fileIdReserve = data.getIdCardFile().get(1).getValue();
                    if (!TextUtils.isEmpty(fileIdReserve)) {
                        ivPushIpReserve.setVisibility(View.VISIBLE);
                        LoadImageUtils.LoadImageInRoundingRadius(ivPushIpReserve, fileIdReserve, 4, R.drawable.idcard_reserve_def);
                    }
                }
            }

            // Only the first entry of each remaining document list is shown; any extra entries are
            // ignored.
            if (data.getCertFile() != null && data.getCertFile().size() > 0) {
                String fileIdQualification = data.getCertFile().get(0).getValue();
                if (!TextUtils.isEmpty(fileIdQualification)) {
                    ivPushQualification.setVisibility(View.VISIBLE);
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushQualification, fileIdQualification, 4, R.drawable.qualification_doctor_def);
                }
            }

            if (data.getPracFile() != null && data.getPracFile().size() > 0) {
                String fileIdLicense = data.getPracFile().get(0).getValue();
                if (!TextUtils.isEmpty(fileIdLicense)) {
                    ivPushLicense.setVisibility(View.VISIBLE);
                    // The license image uses the same default drawable as the qualification image.
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushLicense, fileIdLicense, 4, R.drawable.qualification_doctor_def);
                }
            }

            if (data.getBreastpieceFile() != null && data.getBreastpieceFile().size() > 0) {
                String fileIdBadge = data.getBreastpieceFile().get(0).getValue();
                if (!TextUtils.isEmpty(fileIdBadge)) {
                    ivPushBadge.setVisibility(View.VISIBLE);
                    LoadImageUtils.LoadImageInRoundingRadius(ivPushBadge, fileIdBadge, 4, R.drawable.badge_def);
                }
            }
        }
    }

    /**
     * Binds every field used by setData. The casts assume the layout's views have these types.
     */
    private void findView() {
        ivPushIpFront = (ImageView) findViewById(R.id.iv_push_ip_front);
        ivPushIpReserve = (ImageView) findViewById(R.id.iv_push_ip_reserve);
        ivPushQualification = (ImageView) findViewById(R.id.iv_push_qualification);
        ivPushLicense = (ImageView) findViewById(R.id.iv_push_license);
        ivPushBadge = (ImageView) findViewById(R.id.iv_push_badge);
        etName = (EditText) findViewById(R.id.et_name);
        etIp = (EditText) findViewById(R.id.et_ip);
        etDes = (EditText) findViewById(R.id.et_des);
        ivHeader = (ImageView) findViewById(R.id.iv_header);
    }
}
