package com.drabefen.onlinecall.model;

import com.drabefen.onlinecall.bean.BaseResponse;
import com.drabefen.onlinecall.bean.ResponseRoomInfo;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 呼叫模块用到的 HTTP 接口, 路径相对于 IBossInfoHolder.bossBaseUrl()
 */
interface NetAPI {

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("open/smsservice/getverifycode")
    Observable<BaseResponse> getVerifyCode(@HeaderMap Map<String, String> headers,
                                           @Field("mobile") String mobile,
                                           @Field("smsType") String smsType,
                                           @Field("contentTemplate") String contentTemplate);

    /**
     * 校验短信验证码
     */
    @FormUrlEncoded
    @POST("open/smsservice/checkverifycode")
    Observable<BaseResponse> verifyMobileCode(@HeaderMap Map<String, String> headers,
                                              @Field("mobile") String mobile,
                                              @Field("verifyCode") String verifyCode);

    /**
     * 绑定账号
     */
    @FormUrlEncoded
    @POST("api/bind/{userId}")
    Observable<BaseResponse> accountBinding(@HeaderMap Map<String, String> headers,
                                            @Path("userId") String userId,
                                            @Field("bindingValue") String bindingValue,
                                            @Field("bindingType") String bindingType,
                                            @Field("thirdPartyToken") String thirdPartyToken);

    /**
     * 创建呼叫用的临时会议室
     */
    @FormUrlEncoded
    @POST("security/roomservice/create")
    Observable<ResponseRoomInfo> creatTempMeetingRoom(@HeaderMap Map<String, String> headers,
                                                      @Field("roomName") String roomName,
                                                      @Field("fieldType") String fieldType,
                                                      @Field("maxUserCount") int maxUserCount,
                                                      @Field("verifyMode") String verifyMode,
                                                      @Field("roomType") String roomType,
                                                      @Field("hopeStartTime") String hopeStartTime,
                                                      @Field("hopeEndTime") String hopeEndTime,
                                                      @Field("ifRoomPwd") String ifRoomPwd,
                                                      @Field("roomMode") String roomMode,
                                                      @Field("isTempRoom") String isTempRoom);

    /**
     * 删除临时会议室
     */
    @FormUrlEncoded
    @POST("security/roomservice/delete")
    Observable<BaseResponse> deleteTempMettingRoom(@HeaderMap Map<String, String> headers,
                                                   @Field("roomId") int roomId);

    /**
     * 获取会议室的邀请码列表
     */
    @GET("security/room/invite/{roomId}")
    Flowable<ResponseBody> getInviteCode(@HeaderMap Map<String, String> headers,
                                         @Path("roomId") long roomId);
}
