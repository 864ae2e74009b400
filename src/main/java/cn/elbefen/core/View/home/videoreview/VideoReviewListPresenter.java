/*
 * Serializes each request to a JSON body, calls TitanDoctorFetcher and routes the reply to the
 * attached view. A code of 0 passes the page data to the view, while any other code or a stream
 * error passes null and shows the message as a toast when one is present. Disposables are tracked
 * only after subscribe has supplied the composite.
 */
package cn.elbefen.core.View.home.videoreview;

import android.text.TextUtils;
import android.widget.Toast;

import cn.elbefen.core.Module.PageCardList;
import cn.elbefen.core.Net.Request.UnVisitPatienRequest;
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

/**
 * subscribe keeps the composite disposable, and each request is added to it so detaching the view
 * cancels it.
 */
public class VideoReviewListPresenter extends VideoReviewListContract.Presenter {
    private static final String TAG = "VideoReviewListPresenter";
    private CompositeDisposable mDisposables;

    @Override
    public void subscribe(CompositeDisposable compositeDisposable) {
        mDisposables = compositeDisposable;
    }

    @Override
    public void getUnVisitPatientList(UnVisitPatienRequest request) {
        Gson gson = new Gson();
        // Gson turns the request's fields into the JSON body sent with a UTF-8 JSON media type.
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.getUnVisitPatientList(body).subscribe(new Observer<FetcherResponse<PageCardList>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // If subscribe has not yet been called, this request is not tracked and is not
                // cancelled on detach.
                if (mDisposables != null) {
                    mDisposables.add(d);
                }
            }

            @Override
            public void onNext(FetcherResponse<PageCardList> result) {
                // A null result makes no view call at all, so the layout's refresh indicator stays
                // on.
                if (result != null) {
                    if (result.code == 0) {
                        if (getView() != null) {
                            getView().onConsultationList(result.data);
                        }
                    } else {
                        if (getView() != null) {
                            getView().onConsultationList(null);
                        }
                        if (!TextUtils.isEmpty(result.errmsg)) {
                            ToastUtil.toastLongMessage(result.errmsg);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onConsultationList(null);
                }
                if (!TextUtils.isEmpty(e.getMessage())) {
                    // The toast is skipped when TUIKit has no application context.
                    if (TUIKit.getAppContext() != null )
                    ToastCompat.makeText(TUIKit.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
