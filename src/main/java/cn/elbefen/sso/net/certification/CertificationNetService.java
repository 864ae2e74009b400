/*
 * Declares the certification endpoints as Retrofit methods, each returning an Observable of
 * FetcherResponse around its response model; paths have no leading slash, so Retrofit resolves
 * them against the base URL.
 */
package cn.elbefen.sso.net.certification;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.model.RespCertificationFiles;
import cn.elbefen.sso.model.RespCertificationFilesList;
import cn.elbefen.sso.model.RespGetIHAllow;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CertificationNetService {

    @POST("docAccount/v1.1/applyCertDoctor")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<String>> certification(@Body RequestBody voParam);

    /**
     * Declared as POST but takes no parameter, so the request carries no caller-supplied body.
     */
    @POST("docAccount/v1.1/getDocAccountByApp")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<RespCertificationFiles>> getDocAccountByApp();

    @POST("docAccount/v1.1/getCertDoctorByApp")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<RespCertificationFilesList>> getCertDoctorByApp(@Body RequestBody voParam);

    /**
     * The only GET here; it sends no body, so it has no JSON Content-Type header.
     */
    @GET("cms/v1.1/getIHAllow")
    Observable<FetcherResponse<RespGetIHAllow>> getIHAllow();

}
