/*
 * Retrofit interface for the mall endpoints. Every call sends a JSON Content-Type and the same
 * x-channel header, and all but defaultToken also take a token header supplied per call.
 */
package cn.elbefen.core.Net.Mall;

import cn.elbefen.core.Module.mall.CollectInfo;
import cn.elbefen.core.Module.mall.MallDetailInfo;
import cn.elbefen.core.Module.mall.RecommendMallInfoList;
import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MallNetService {

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path; this is also
     * the only call without a token header.
     */
    @GET("titan-mall/doctor/shop/defaultToken")
    @Headers({"Content-Type: application/json;charset=UTF-8",
            "x-channel: MALL-PLATFORM-MANAGEMENT"})
    Observable<FetcherResponse<String>> defaultToken();

    /**
     * The two POST calls carry a caller-built RequestBody, while the other calls send the id as a
     * query parameter.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8",
            "x-channel: MALL-PLATFORM-MANAGEMENT"})
    @POST("titan-mall/doctor/spu/recommendList")
    Observable<FetcherResponse<RecommendMallInfoList>> recommendList(@Body RequestBody body, @Header("token") String token);

    @Headers({"Content-Type: application/json;charset=UTF-8",
            "x-channel: MALL-PLATFORM-MANAGEMENT"})
    @POST("titan-mall/doctor/spu/list")
    Observable<FetcherResponse<RecommendMallInfoList>> favouriteList(@Body RequestBody body, @Header("token") String token);

    @Headers({"Content-Type: application/json;charset=UTF-8",
            "x-channel: MALL-PLATFORM-MANAGEMENT"})
    @GET("titan-mall/doctor/spu/getById")
    Observable<FetcherResponse<MallDetailInfo>> getMallDetail(@Query("id") String id, @Header("token") String token);

    /**
     * collect and cancelCollect are GET requests, so the change is expressed only through the path
     * and the id query.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8",
            "x-channel: MALL-PLATFORM-MANAGEMENT"})
    @GET("titan-mall/doctor/spu/collect")
    Observable<FetcherResponse<Object>> collect(@Query("id") String id, @Header("token") String token);

    @Headers({"Content-Type: application/json;charset=UTF-8",
            "x-channel: MALL-PLATFORM-MANAGEMENT"})
    @GET("titan-mall/doctor/spu/cancelCollect")
    Observable<FetcherResponse<Object>> cancelCollect(@Query("id") String id, @Header("token") String token);


    /**
     * Retrofit URL-encodes the id into the query string.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8",
            "x-channel: MALL-PLATFORM-MANAGEMENT"})
    @GET("titan-mall/doctor/spu/checkIsCollectBySpuId")
    Observable<FetcherResponse<CollectInfo>> checkIsCollectBySpuId(@Query("id") String id, @Header("token") String token);
}
