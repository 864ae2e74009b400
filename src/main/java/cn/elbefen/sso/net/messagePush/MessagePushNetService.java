/*
 * Declares two POST endpoints under doctor/ with a JSON Content-Type, one registering and one
 * removing push; each takes a RequestBody and yields a FetcherResponse whose data is a String.
 */
package cn.elbefen.sso.net.messagePush;

import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MessagePushNetService {
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("doctor/registerPush")
    Observable<FetcherResponse<String>> registerPush(@Body RequestBody voParam);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("doctor/removePush")
    Observable<FetcherResponse<String>> removePush(@Body RequestBody voParam);
}
