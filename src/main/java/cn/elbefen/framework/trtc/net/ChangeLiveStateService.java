/*
 * Retrofit declaration of a JSON POST to doctor/changeLiveState, resolved against the fetcher's
 * base URL, with the response parsed into a FetcherResponse carrying a String.
 */
package cn.elbefen.framework.trtc.net;

import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ChangeLiveStateService {
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("doctor/changeLiveState")
    Observable<FetcherResponse<String>> changeTRTCLiveState(@Body RequestBody request);
}
