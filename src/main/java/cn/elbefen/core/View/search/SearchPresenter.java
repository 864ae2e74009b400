/*
 * Serializes a search request to JSON, posts it through the fetcher and passes the result to the
 * attached view. The subscription is added to the container given earlier through subscribe, so
 * that container must be set before searchData runs if it is to be able to cancel the request. A
 * response reaches the view only when its code is 0 and its data is non-null. On error the view
 * receives null and the error message is shown as a toast.
 */
package cn.elbefen.core.View.search;

import android.text.TextUtils;
import android.widget.Toast;

import cn.elbefen.core.Module.search.SearchDataList;
import cn.elbefen.core.Net.Request.SearchDataRequest;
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

public class SearchPresenter extends SearchContract.Presenter {
    private static final String TAG = "SearchPresenter";
    private CompositeDisposable mDisposables;

    @Override
    public void subscribe(CompositeDisposable cs) {
        mDisposables = cs;
    }

    @Override
    public void searchData(SearchDataRequest request) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        // The request is sent as a UTF-8 JSON body built from the Gson serialization of the
        // request object.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);
        TitanDoctorFetcher fetcher = new TitanDoctorFetcher();
        fetcher.searchData(body).subscribe(new Observer<FetcherResponse<SearchDataList>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // If subscribe was never called, this subscription is not tracked and cannot be
                // cancelled through the container.
                if (mDisposables != null) {
                    mDisposables.add(d);
                }
            }

            @Override
            public void onNext(FetcherResponse<SearchDataList> result) {
                if (getView() != null && result != null) {
                    // A non-zero code or null data is dropped without any view callback, so the
                    // view is told nothing in that case, unlike the error path.
                    if (result.code == 0) {
                        if (result.data != null) {
                            getView().onSearchData(result.data);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onSearchData(null);
                }
                // Exactly one toast appears, and only for a non-empty message: ToastUtil is used
                // when there is no app context, and a short ToastCompat toast when there is one.
                if (!TextUtils.isEmpty(e.getMessage()) && TUIKit.getAppContext() == null) {
                    ToastUtil.toastLongMessage(e.getMessage());
                }
                if(!TextUtils.isEmpty(e.getMessage()) && TUIKit.getAppContext() != null){
                    ToastCompat.makeText(TUIKit.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
