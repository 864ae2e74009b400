/*
 * Retrofit declaration of the SSO and related endpoints, shared by SsoNetFetcher, SearchNetFetcher
 * and SwitchNetFetcher, each of which supplies the base URL these relative paths resolve against.
 * Every method sets a JSON Content-Type header. The POST methods take a ready-made RequestBody,
 * while the two GET methods pass their arguments as query parameters.
 */
package cn.elbefen.sso.net;

import cn.elbefen.declare.data.FetcherHostIDResponse;
import cn.elbefen.declare.data.FetcherHostResponse;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.model.HostNameResult;
import cn.elbefen.sso.model.HstSwitchInfo;
import cn.elbefen.sso.model.Logo;
import cn.elbefen.sso.model.UserInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SsoNetService {

    /**
     * Login v1.1 and v2.0 both return UserInfo and differ only in path.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("titan-sso/doctor/v1.1/login")
    Observable<FetcherResponse<UserInfo>> login(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("titan-sso/doctor/v2.0/login")
    Observable<FetcherResponse<UserInfo>> loginV2(@Body RequestBody requestBody);

    /**
     * There is no body parameter, so the logout POST carries nothing from the caller.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("titan-sso/doctor/v1.0/logout")
    Observable<FetcherResponse<String>> logout();

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("titan-doctor/v1.0/message/sendToDoctor")
    Observable<FetcherResponse<Object>> sendToDoctor(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("titan-doctor/docAccount/v1.1/checkDocAccountMobile")
    Observable<FetcherResponse<String>> checkDocAccountMobile(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("titan-doctor/docAccount/v1.1/resetDocAccountPwd")
    Observable<FetcherResponse<String>> resetDocAccountPwd(@Body RequestBody requestBody);

    /**
     * Sends key and tenantId as query parameters, and Retrofit omits either one when it is null;
     * this path has no service prefix, unlike the others.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @GET("getGlobalKeyValueInfo")
    Observable<FetcherResponse<HstSwitchInfo>> getGlobalKeyValueInfo(@Query("key") String key, @Query("tenantId") String tenantId);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("titan-doctor/cms/v1.1/getDoctorAgreementMaterialConfig")
    Observable<FetcherResponse<Logo>> getLogo(@Body RequestBody requestBody);

    /**
     * The two tenant lookups use their own response wrappers, FetcherHostResponse and
     * FetcherHostIDResponse, instead of FetcherResponse.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("global-platform/internal/tenant/listTenantInfoByName")
    Observable<FetcherHostResponse<HostNameResult>> getTenantInfoByName(@Body RequestBody requestBody);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @GET("global-platform/internal/tenant/getTenantInfoById")
    Observable<FetcherHostIDResponse<HostNameResult>> getTenantInfoById(@Query("tenantId") String tenantId);

}
