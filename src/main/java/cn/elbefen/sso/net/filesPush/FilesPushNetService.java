/*
 * Declares the multipart upload endpoint; @Part has no name because a MultipartBody.Part already
 * carries its name and headers, as Retrofit requires.
 */
package cn.elbefen.sso.net.filesPush;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.model.RespFilesPush;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FilesPushNetService {

    @Multipart()
    @POST("base/fs/multiUpload")
    Observable<FetcherResponse<RespFilesPush>> filesPush(@Part MultipartBody.Part voParam);

}
