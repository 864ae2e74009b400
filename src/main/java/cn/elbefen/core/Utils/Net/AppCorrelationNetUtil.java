/*
 * Fetches the file URL once and reports it through an IBaseCallBack. onNext forwards data only
 * when the response is non-null, has code 0 and carries non-null data, and onError forwards any
 * stream failure.
 */
package cn.elbefen.core.Utils.Net;

import android.content.Context;

import cn.elbefen.core.Net.appcorrelation.AppCorrelationFetcher;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AppCorrelationNetUtil {

    public static void getFileUrl(Context mContext, final IBaseCallBack baseCallBack) {
        AppCorrelationFetcher appCorrelationFetcher = new AppCorrelationFetcher();
        appCorrelationFetcher.getFileUrl().subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> result) {
                // Any other response, such as one with a non-zero code, ends with no callback at
                // all, so the caller hears nothing.
                if (result != null) {
                    if (result.code == 0) {
                        if (result.data != null) {
                            baseCallBack.onSuccess(result.data);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Module and message are empty, and errCode is the throwable's hashCode.
                baseCallBack.onError("", e.hashCode(), "");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
