/*
 * Declares three JSON POST endpoints: account creation and its check-code call under
 * docAccount/v1.1, and a message send under v1.0/message. Each takes one RequestBody and wraps its
 * reply in FetcherResponse.
 */
package cn.elbefen.sso.net.register;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.model.RespSetMessage;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RegisterNetService {

    @POST("docAccount/v1.1/createAccount")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<String>> register(@Body RequestBody voParam);

    @POST("v1.0/message/sendToDoctor")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<RespSetMessage>> setMessage(@Body RequestBody voParam);

    @POST("docAccount/v1.1/createAccountCheckCode")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<Object>> createAccountCheckCode(@Body RequestBody voParam);
}
