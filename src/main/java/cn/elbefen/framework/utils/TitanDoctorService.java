/*
 * Declares the Retrofit endpoints used here: a JSON POST for the staff record lookup, a JSON POST
 * that starts identity verification, and a GET that reads its status.
 */
package cn.elbefen.framework.utils;

import cn.elbefen.declare.data.FetcherFaceResponse;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.framework.entity.Face;
import cn.elbefen.framework.entity.FaceSucdess;
import cn.elbefen.framework.entity.RespDoctorInfoList;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TitanDoctorService {
    /**
     * Posts the JSON DocStaffListRequest and returns the matching records as a RespDoctorInfoList.
     */
    @POST("platformCore/v1.1/staffRecord/getStaffRecordVoInfoForService")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<RespDoctorInfoList>> getStaffRecordVoInfoForService(@Body RequestBody body);

    /**
     * Both identity calls send the same x-channel header along with the JSON content type.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8",
            "x-channel:IH-PLATFORM-DOCTOR"})
    @POST("identity/willing")
    Observable<FetcherResponse<Face>> getFace(@Body RequestBody body);

    /**
     * The parameter named name actually carries the bizId stored by FraceTimeUtils.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8",
            "x-channel:IH-PLATFORM-DOCTOR"})
    @GET("identity/queryWillingStatus")
    Observable<FetcherFaceResponse<FaceSucdess>> getFaceStatus(@Query("bizId") String name);
}
