package cn.elbefen.framework.utils;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.framework.entity.RespDoctorInfoList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.http.Body;

/**
 * The staff lookup of TitanDoctorService against NetConst.getBaseIHApiUrl; the face calls of the
 * same service go through ThcCoreFaceFetcher, which has its own base URL.
 */
public class TitanDoctorFetcher extends FetcherBase {

    private static final String TAG = "TitanDoctorFetcher";

    public TitanDoctorFetcher() {
        super(TitanDoctorService.class);
    }

    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseIHApiUrl();
    }

    /**
     * Runs on the IO scheduler and answers on the main thread, so FraceTimeUtils can toast and
     * open the dialog from its observer.
     */
    public Observable<FetcherResponse<RespDoctorInfoList>> getStaffRecordVoInfoForService(@Body RequestBody body) {
        return ((TitanDoctorService) createService()).getStaffRecordVoInfoForService(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc());
    }
}
