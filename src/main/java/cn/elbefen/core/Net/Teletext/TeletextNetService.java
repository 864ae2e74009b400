/*
 * Declares the Retrofit endpoints for counsel orders: six POST calls that send a caller-built
 * RequestBody marked as UTF-8 JSON, and one GET that reads an order by a path segment. Each
 * returns an RxJava Observable of FetcherResponse that TeletextNetFetcher schedules and
 * error-handles.
 */
package cn.elbefen.core.Net.Teletext;

import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.core.Module.teletext.TeletextOrderInfo;
import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TeletextNetService {





     /**
      * The path has no leading slash, so Retrofit appends it to the base URL's path instead of
      * replacing that path.
      */
     @Headers({"Content-Type: application/json;charset=UTF-8"})
     @POST("counsel/v1.1/reject")
     Observable<FetcherResponse<Object>> refuseTeletext(@Body RequestBody identity);


    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("counsel/v1.1/accept")
    Observable<FetcherResponse<Object>> receiveTeletext(@Body RequestBody identity);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("counsel/v1.1/finish")
    Observable<FetcherResponse<String>> finishTeletext(@Body RequestBody identity);


    /**
     * No Content-Type header is declared because this GET sends no body.
     */
    @GET("counsel/v1.1/counselDetail/{orderNo}")
    Observable<FetcherResponse<TeletextOrderInfo>> counselDetail(@Path("orderNo") String orderNo);



    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("counsel/v1.1/orderPageByDoc")
    Observable<FetcherResponse<TeletextCardInfoList>> orderPageByDoc(@Body RequestBody identity);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("counsel/v1.1/orderPageByDocAndPatient")
    Observable<FetcherResponse<TeletextCardInfoList>> orderPageByDocAndPatient(@Body RequestBody identity);


    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("counsel/v1.1/createByDoc")
    Observable<FetcherResponse<TeletextOrderInfo>> createByDoc(@Body RequestBody identity);

}
