/*
 * Declares one Retrofit GET call for the home page list.
 */
package cn.elbefen.core.Net.Home;

import cn.elbefen.core.Module.PageCardList;
import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface HomePageRetroService {
    /**
     * A leading slash makes Retrofit drop any path part of the base URL.
     */
    @GET("/getHomePageList")
    Observable<FetcherResponse<PageCardList>> getHomePageList();
}
