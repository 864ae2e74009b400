/*
 * Retrofit declaration of a single GET to the relative path getFileUrl, read as a FetcherResponse
 * carrying a String.
 */
package cn.elbefen.core.Net.appcorrelation;

import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface AppCorrelationService {
    @GET("getFileUrl")
    Observable<FetcherResponse<String>> getFileUrl();
}
