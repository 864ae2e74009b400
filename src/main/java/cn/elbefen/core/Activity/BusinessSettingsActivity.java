/*
 * Shows the doctor's custom consultation price in a row that opens TeletextPriceActivity when
 * tapped. The price is fetched with RxJava when the screen is created, and again whenever an
 * EventBus NotifyEvent with the message MSG_BUSINESS_SETTING_REFRESH_PRICE arrives. Fetch
 * subscriptions are collected in a CompositeDisposable, and the EventBus registration runs from
 * onCreate to onDestroy, so both end with the activity.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elbefen.core.Module.mine.RespDoctorCustomPrice;
import cn.elbefen.core.Net.TitanDoctor.TitanDoctorFetcher;
import cn.elbefen.core.R;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sso.utils.LoadingUtil;
import cn.elbefen.uikit.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BusinessSettingsActivity extends BaseActivity {

    private LinearLayout layoutRoot;
    private TextView tvPrice;
    private ImageView ivArrowRight;
    private String patientId;
    /**
     * Collects every fetch subscription so onDestroy can cancel all pending requests at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businesssettings);
        EventBus.getDefault().register(this);

        layoutRoot = findViewById(R.id.layout_root);
        tvPrice = findViewById(R.id.tv_price);
        ivArrowRight = findViewById(R.id.iv_arrow_right);

        // Runs only after the views are bound, because the observer writes to layoutRoot, tvPrice
        // and ivArrowRight.
        getCustomPriceList();

        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessSettingsActivity.this, TeletextPriceActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getCustomPriceList() {
        // The loading dialog is dismissed in onComplete or onError.
        final LoadingUtil loading = new LoadingUtil(this);
        loading.show();

        // The doctor id is read from the login service on each call rather than cached in a field.
        UserInfo userInfo = (UserInfo) ApplicationImpl
                .getIApplication().getLoginService().getUserInfo();
        String doctorId = userInfo.doctorId;

        TitanDoctorFetcher doctorFetcher = new TitanDoctorFetcher();
        doctorFetcher.getCustomPriceList(doctorId, patientId).subscribe(new Observer<FetcherResponse<RespDoctorCustomPrice>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(FetcherResponse<RespDoctorCustomPrice> response) {
                // Only a non-null response with code 0 changes the UI; any other code leaves the
                // row as it was.
                if (null != response && response.code == 0) {
                    // A status other than 1 hides the whole row and returns before the price text
                    // is updated.
                    if (response.data.getStatus() != 1) {
                        layoutRoot.setVisibility(View.GONE);
                        return;
                    }

                    layoutRoot.setVisibility(View.VISIBLE);
                    tvPrice.setText(convertDoubleToString(response.data.getPrice()));
                    // An allowCustom value of 1 makes the row clickable and shows the arrow. Any
                    // other value disables the row, so taps no longer reach its click listener,
                    // and makes the arrow INVISIBLE, which keeps its space so the price does not
                    // shift.
                    if (response.data.getAllowCustom() == 1) {
                        layoutRoot.setEnabled(true);
                        ivArrowRight.setVisibility(View.VISIBLE);
                    } else {
                        layoutRoot.setEnabled(false);
                        ivArrowRight.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                loading.dismiss();
            }

            @Override
            public void onComplete() {
                loading.dismiss();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(NotifyEvent event) {
        if ("MSG_BUSINESS_SETTING_REFRESH_PRICE".equals(event.getMsg())) {
            getCustomPriceList();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops late fetch callbacks from writing to the views of a destroyed
        // activity.
        disposables.dispose();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Going through String.valueOf gives BigDecimal the short decimal text rather than the binary
     * expansion of the double, and stripTrailingZeros drops a useless fraction. For example, 12.50
     * becomes 12.5, and 20.0 strips to 2E+1, which toPlainString renders as 20.
     */
    private String convertDoubleToString(double val) {
        BigDecimal bd = new BigDecimal(String.valueOf(val));
        bd = bd.stripTrailingZeros();
        return bd.toPlainString();
    }
}
