/*
 * Retrofit declaration of the tenant-change call: a JSON POST of a caller-built body, answered
 * with ChangeTenantInfo inside FetcherResponse.
 */
package cn.elbefen.sso.net;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.model.ChangeTenantInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ChangeTenantNetService {
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("titan-sso/doctor/v2.0/changeTenant")
    Observable<FetcherResponse<ChangeTenantInfo>> changeTenant(@Body RequestBody requestBody);
}
