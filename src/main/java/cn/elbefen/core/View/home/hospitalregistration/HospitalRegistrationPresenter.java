/*
 * Loads two kinds of doctor-side data for the hospital registration screen and passes the results
 * to the contract's view. Each request is serialized to JSON with Gson and wrapped as an OkHttp
 * request body. It is then sent through a new TitanDoctorFetcher, and the resulting observable is
 * subscribed with an inline observer. subscribe(cs) has to run before either request for the
 * subscriptions to be added to the shared composite. The patient list reports every outcome to the
 * view, sending null on failure and showing the server or exception message as a toast. The
 * visit-record lookup reaches the view only on success.
 */
package cn.elbefen.core.View.home.hospitalregistration;

import android.text.TextUtils;
import android.widget.Toast;

import cn.elbefen.core.Module.VisitRecordCardList;
import cn.elbefen.core.Module.home.HospitalRegistrationDataList;
import cn.elbefen.core.Net.Request.PatientPerDayByDoctorRequest;
import cn.elbefen.core.Net.Request.VisitRecordNumbersRequest;
import cn.elbefen.core.Net.TitanDoctor.TitanDoctorFetcher;
import cn.elbefen.declare.data.FetcherResponse;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import me.drakeet.support.toast.ToastCompat;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HospitalRegistrationPresenter extends HospitalRegistrationContract.Presenter {
    private static final String TAG = "HospitalRegistrationPresenter";
    /**
     * Composite supplied by subscribe(); while it is still null, the subscriptions made below are
     * not tracked anywhere.
     */
    private CompositeDisposable mDisposables;

    @Override
    public void subscribe(CompositeDisposable cs) {
        mDisposables = cs;
    }

    @Override
    public void getPatientListPerDayByDoctor(PatientPerDayByDoctorRequest request) {
        // A fresh Gson is built per call; the request object's fields become the JSON payload.
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        // The body is sent with an explicit UTF-8 JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        TitanDoctorFetcher doctorFetcher = new TitanDoctorFetcher();
        // The Disposable from onSubscribe is added to the presenter's composite, so detaching the
        // view cancels the request. The getView() checks still guard any late callback.
        doctorFetcher.getPatientListPerDayByDoctor(body).subscribe(new Observer<FetcherResponse<HospitalRegistrationDataList>>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (mDisposables != null) {
                    mDisposables.add(d);
                }
            }

            @Override
            public void onNext(FetcherResponse<HospitalRegistrationDataList> result) {
                if (result != null) {
                    // Code 0 means success and passes the payload through. Any other code still
                    // calls the view, with null, so the view hears back on both outcomes.
                    if(result.code == 0) {
                        if(getView() != null) {
                            getView().onPatientListPerDayByDoctor(result.data);
                        }
                    } else {
                        if(getView() != null) {
                            getView().onPatientListPerDayByDoctor(null);
                        }
                        // The server message is toasted only when it is non-empty, so a failure
                        // with no errmsg stays silent apart from the null callback.
                        if (!TextUtils.isEmpty(result.errmsg)) {
                            ToastUtil.toastLongMessage(result.errmsg);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport or parsing error is reported to the view the same way as a non-zero
                // code, by passing null.
                if(getView() != null) {
                    getView().onPatientListPerDayByDoctor(null);
                }
                // The toast needs a non-empty exception message and an application context from
                // TUIKit; if either is missing, nothing is shown.
                if(!TextUtils.isEmpty(e.getMessage()) && TUIKit.getAppContext() != null) {
                    ToastCompat.makeText(TUIKit.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void getVisitRecordByVisitNumbers(VisitRecordNumbersRequest request) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        TitanDoctorFetcher doctorFetcher = new TitanDoctorFetcher();
        doctorFetcher.getVisitRecordByVisitNumbers(body).subscribe(new Observer<FetcherResponse<VisitRecordCardList>>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (mDisposables != null) {
                    mDisposables.add(d);
                }
            }

            @Override
            public void onNext(FetcherResponse<VisitRecordCardList> result) {
                if (result != null) {
                    // Only code 0 reaches the view. Non-zero codes, a null result and errors
                    // (onError is empty) produce no view callback at all.
                    if(result.code == 0) {
                        if(getView() != null) {
                            getView().onUpdateVisitRecordNumbersList(result.data);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

    }


}
