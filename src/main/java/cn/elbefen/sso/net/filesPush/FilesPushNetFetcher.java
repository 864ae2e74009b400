/*
 * Uploads one multipart file part through FilesPushNetService. It returns the Observable
 * subscribed on the io scheduler, observed on the Android main thread, and with errors passed to
 * HttpResponseFunc, as the other fetchers do.
 */
package cn.elbefen.sso.net.filesPush;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.sso.model.RespFilesPush;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;

public class FilesPushNetFetcher extends FetcherBase {
    static final private String TAG = "FilesPushNetFetcher";

    public FilesPushNetFetcher() {
        super(FilesPushNetService.class);
    }

    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseIHApiUrl();
    }

    /**
     * Takes exactly one MultipartBody.Part and forwards it as built, with its own name and
     * headers; the result arrives on the main thread.
     */
    public Observable<FetcherResponse<RespFilesPush>> filesPush(MultipartBody.Part voParam) {
        Observable<FetcherResponse<RespFilesPush>> fetcherResponseObservable = ((FilesPushNetService) createService())
                .filesPush(voParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
        return fetcherResponseObservable;
    }
}
