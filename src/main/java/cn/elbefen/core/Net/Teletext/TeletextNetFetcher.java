/*
 * Wraps each call of the Retrofit interface TeletextNetService in an RxJava Observable for the
 * counsel endpoints. Every method gets the service from createService(), runs the request on the
 * io scheduler, delivers results on the Android main thread and routes errors through
 * HttpResponseFunc. Nothing is sent until a caller subscribes.
 */
package cn.elbefen.core.Net.Teletext;

import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.core.Module.teletext.TeletextOrderInfo;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class TeletextNetFetcher extends FetcherBase {


    private static final String TAG = TeletextNetFetcher.class.getSimpleName();

    public TeletextNetFetcher() {
        // The cast in each method assumes createService() returns an implementation of the class
        // passed here, so both must stay TeletextNetService.
        super(TeletextNetService.class);
    }


    //拒绝图文问诊
    public Observable<FetcherResponse<Object>> refuseTeletext(RequestBody body) {
        // subscribeOn moves the network call onto Schedulers.io(); observeOn then delivers onNext
        // and onError on the main thread, so the HttpResponseFunc step after it runs there too.
        return ((TeletextNetService) createService())
                .refuseTeletext(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //接受图文问诊
    public Observable<FetcherResponse<Object>> receiveTeletext(RequestBody body) {
        return ((TeletextNetService) createService())
                .receiveTeletext(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //结束图文问诊
    public Observable<FetcherResponse<String>> finishTeletext(RequestBody body) {
        // Unlike reject and accept, the payload here is typed as String, so subscribers read it
        // without a cast.
        return ((TeletextNetService) createService())
                .finishTeletext(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //查询图文问诊详情
    public Observable<FetcherResponse<TeletextOrderInfo>> counselDetail(String orderNo) {
        // orderNo fills the {orderNo} path segment of a GET with no body: "A1" requests
        // counsel/v1.1/counselDetail/A1.
        return ((TeletextNetService) createService())
                .counselDetail(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }



    //问诊列表
    public Observable<FetcherResponse<TeletextCardInfoList>> orderPageByDoc(RequestBody body) {
        // Shares the TeletextCardInfoList result type with orderPageByDocAndPatient; only the
        // endpoint and the caller's body differ.
        return ((TeletextNetService) createService())
                .orderPageByDoc(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //图文问诊列表搜索
    public Observable<FetcherResponse<TeletextCardInfoList>> orderPageByDocAndPatient(RequestBody body) {
        return ((TeletextNetService) createService())
                .orderPageByDocAndPatient(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }



    //完善信息 图文订单接口
    public Observable<FetcherResponse<TeletextOrderInfo>> createByDoc(RequestBody body) {
        // Yields TeletextOrderInfo, the same type counselDetail returns.
        return ((TeletextNetService) createService())
                .createByDoc(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }
}
