/*
 * Shows the stage the certification review has reached and what the user can do next. The stage is
 * an int read from the intent extra "extra_status_certification", defaulting to 2. Status 3
 * switches the layout to its failed texts and fetches the latest record so the refusal reason can
 * be shown. Status 5 recolors both steps green with success texts, and any other value keeps the
 * layout as inflated. The same status then decides the main button's action: 2 opens the main
 * screen, 3 returns to CertificationActivity, 5 opens CertificationFilesActivity.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.ReqCertificationFilesList;
import cn.elbefen.sso.model.RespCertificationFiles;
import cn.elbefen.sso.model.RespCertificationFilesList;
import cn.elbefen.sso.net.certification.CertificationNetFetcher;
import cn.elbefen.sso.utils.LoadingUtil;
import cn.elbefen.sso.utils.SsoNetUtil;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CertificationStatusActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = CertificationStatusActivity.class.getSimpleName();
    /**
     * Set from the first fetched record and used only to build the bottom notice text.
     */
    private String refusedReason;
    /**
     * Drives both initView's texts and onClick's routing. Only 2, 3 and 5 have branches; other
     * values get no special texts and a button that does nothing.
     */
    private int checkedStatus = 2;
    private TextView tvBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_status);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("extra_status_certification")) {
            // hasExtra is checked first, so the default 1 comes back only when the extra exists
            // but is not an int.
            checkedStatus = intent.getIntExtra("extra_status_certification", 1);
            if (checkedStatus == 3) {
                loadData();
            }
        }
        initView();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.toolbar_center_title);
        tvTitle.setText(R.string.sso_view_certification);
        findViewById(R.id.toolbar_back).setOnClickListener(this);

        TextView tvCheck = (TextView) findViewById(R.id.tv_check);
        ImageView ivCheck = (ImageView) findViewById(R.id.iv_check);
        ImageView ivArrowRight = (ImageView) findViewById(R.id.iv_arrow_right);
        TextView tvFinish = (TextView) findViewById(R.id.tv_finish);
        ImageView ivFinish = (ImageView) findViewById(R.id.iv_finish);
        TextView tvTop = (TextView) findViewById(R.id.tv_top);
        tvBottom = (TextView) findViewById(R.id.tv_bottom);
        final Button btnGo = (Button) findViewById(R.id.btn_go);
        btnGo.setOnClickListener(this);
        // For status 3 only the finish step, the top notice and the button text change. For status
        // 5 both steps get green text and icons, the arrow turns green, and the bottom notice is
        // replaced.
        if (3 == checkedStatus) {
            tvFinish.setText(R.string.sso_cer_file_check_failed);
            tvFinish.setTextColor(getResources().getColor(R.color.red_failed));
            tvTop.setText(R.string.sso_cer_status_notice_top_failed);
            btnGo.setText(R.string.sso_cer_status_btn_failed);
        } else if (5 == checkedStatus) {
            tvCheck.setText(R.string.sso_cer_file_check_success);
            tvCheck.setTextColor(getResources().getColor(R.color.green));
            ivCheck.setImageResource(R.drawable.icon_success_green);
            ivArrowRight.setImageResource(R.drawable.arrow_long_green);
            tvFinish.setText(R.string.sso_cer_file_check_finish);
            tvFinish.setTextColor(getResources().getColor(R.color.green));
            ivFinish.setImageResource(R.drawable.icon_success_green);
            tvTop.setText(R.string.sso_cer_status_notice_top_success);
            tvBottom.setText(R.string.sso_cer_status_notice_bottom_success);
            btnGo.setText(R.string.sso_cer_status_btn_success);
        }
    }

    private void loadData() {
        final LoadingUtil loading = new LoadingUtil(this);
        loading.show();
        // The request object is serialized with Gson and sent as a JSON body with a UTF-8 content
        // type.
        ReqCertificationFilesList reqCertificationFilesList = new ReqCertificationFilesList(1, 2);
        RequestBody body = RequestBody.create(MediaType
                .parse("application/json; charset=utf-8"), new Gson()
                .toJson(reqCertificationFilesList));
        CertificationNetFetcher certificationNetFetcher = new CertificationNetFetcher();
        certificationNetFetcher.getCertDoctorByApp(body).subscribe(new Observer<FetcherResponse<RespCertificationFilesList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<RespCertificationFilesList> result) {
                if (result != null) {
                    if (result.code == 0) {
                        // Only the first record of the result list is used. A null or empty list
                        // leaves the bottom notice as the layout set it.
                        if (result.data != null && result.data.getResultList() != null && result.data.getResultList().size() > 0) {
                            RespCertificationFiles data = result.data.getResultList().get(0);
                            if (data != null) {
                                refusedReason = data.getRefusedReason();
                                // A missing reason still replaces the text, showing the prefix
                                // followed by an empty string.
                                tvBottom.setText("原因及建议：" + (TextUtils.isEmpty(refusedReason) ? "" : refusedReason));
                            }
                        }
                    } else {
                        errorToast(result.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // One of onError or onComplete always ends the stream, so the dialog is dismissed
                // exactly once.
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
     * A non-empty message is logged and shown. A null or empty one shows only a fixed fallback
     * toast.
     */
    private void errorToast(String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            Log.e(TAG, errMsg);
            Toast.makeText(CertificationStatusActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(CertificationStatusActivity.this, "请求失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_go) {
            // Status 2 finishes this screen through startMain, so back does not return here.
            if (2 == checkedStatus) {
                startMain();
            } else if (3 == checkedStatus) {
                // The failed status is passed back and this screen is finished. The success branch
                // below opens the files view without finishing, so back returns here.
                Intent intent = new Intent(this, CertificationActivity.class);
                intent.putExtra("extra_status_certification", 3);
                startActivity(intent);
                finish();
            } else if (5 == checkedStatus) {
                Intent intent = new Intent(this, CertificationFilesActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.toolbar_back) {
            finish();
        }
    }

    /**
     * Public, and also finishes this activity after SsoNetUtil.startMain launches the main screen.
     */
    public void startMain() {
        SsoNetUtil.startMain(this);
        finish();
    }
}
