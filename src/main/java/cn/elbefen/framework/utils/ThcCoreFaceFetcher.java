/*
 * Wraps the two face endpoints of TitanDoctorService against the base URL from
 * NetConst.getBaseThcIHApiUrl. Each call subscribes on the io scheduler, delivers on the Android
 * main thread and passes errors to HttpResponseFunc.
 */
package cn.elbefen.framework.utils;

import cn.elbefen.declare.data.FetcherFaceResponse;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.framework.entity.Face;
import cn.elbefen.framework.entity.FaceSucdess;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.http.Body;

public class ThcCoreFaceFetcher extends FetcherBase {

    private static final String TAG = "TitanDoctorFetcher";

    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseThcIHApiUrl();
    }

    public ThcCoreFaceFetcher() {
        // createService builds from this interface, which is why each method below casts its
        // result to TitanDoctorService.
        super(TitanDoctorService.class);
    }

    /**
     * Main-thread delivery lets FraceTimeUtils show toasts and start H5Activity straight from
     * onNext.
     */
    public Observable<FetcherResponse<Face>> getFace(@Body RequestBody body) {
        return ((TitanDoctorService) createService()).getFace(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }

    /**
     * id goes out as the bizId query parameter exactly as given, even when it is still empty.
     */
    public Observable<FetcherFaceResponse<FaceSucdess>> getFaceStatus(String id) {
        return ((TitanDoctorService) createService()).getFaceStatus(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }

}
