/*
 * Declares the Retrofit endpoints for short videos, likes and live sessions that PraiseNetFetcher
 * and VideoNetFetcher wrap. POST methods send a caller-built RequestBody with a UTF-8 JSON
 * Content-Type header. GET methods send at most one id query parameter. Each method returns a cold
 * RxJava Observable of a FetcherResponse, so nothing is sent until a fetcher subscribes, and the
 * interface holds no state.
 */
package cn.elbefen.core.Net.Video;

import cn.elbefen.core.Module.Adapter.LiveStart;
import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.Module.Adapter.VideoHistoryList;
import cn.elbefen.core.Module.Video.ClassIDInfoList;
import cn.elbefen.core.Module.Video.Code;
import cn.elbefen.core.Module.Video.ShortVideoAllowInfo;
import cn.elbefen.core.Module.Video.VideoApiRequestInfo;
import cn.elbefen.core.Module.Video.VideoAuthorList;
import cn.elbefen.core.Module.Video.VideoPraiseCount;
import cn.elbefen.core.Module.Video.VideoPraiseList;
import cn.elbefen.core.Module.Video.VideoUploadBeforeInfo;
import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Several methods share response types across different paths. clearPraiseMessage, getPraiseCount
 * and deleteVideo all yield VideoPraiseCount, while getStatusOfVideo, shareVideoNumRecord and
 * thumbsUpOrNot all yield VideoApiRequestInfo, so a change to either model touches every one of
 * those calls. getShortVideoAllow is the only path outside the v4.1 prefix; it uses cms/v1.1 like
 * the cms calls of the Titan service. PraiseNetFetcher exposes clearPraiseMessage under the name
 * claerPraiseMessage.
 */
public interface VideoNetService {

    //获得返回视频的状态
    @POST("v4.1/video/getStatusOfVideo")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<VideoApiRequestInfo>> getStatusOfVideo(@Body RequestBody requestBody);

    //分享视频接口
    @POST("v4.1/video/shareVideoNumRecord")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<VideoApiRequestInfo>> shareVideoNumRecord(@Body RequestBody requestBody);

    //点赞或取消点赞
    @POST("v4.1/video/thumbsUpOrNot")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<VideoApiRequestInfo>> thumbsUpOrNot(@Body RequestBody requestBody);

    //已读
    @POST("v4.1/video/deleteMessagesBeingRead")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<VideoPraiseCount>> clearPraiseMessage(@Body RequestBody requestBody);

    //获取批量点赞数
    @POST("v4.1/video/getAllThumbsBeingRead")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<VideoPraiseCount>> getPraiseCount(@Body RequestBody requestBody);

    //获取点赞列表
    @POST("v4.1/video/getThumbsList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<VideoPraiseList>> getPraiseList(@Body RequestBody requestBody);

    //删除视频
    @POST("v4.1/video/delete")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<VideoPraiseCount>> deleteVideo(@Body RequestBody requestBody);

    //上传短视频之前的数据获取
    @POST("v4.1/video/uploadBefore")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<VideoUploadBeforeInfo>> uploadBefore(@Body RequestBody requestBody);

    //获取是否开通短视频功能
    @GET("cms/v1.1/getShortVideoAllow")
    Observable<FetcherResponse<ShortVideoAllowInfo>> getShortVideoAllow();

    //获取分类列表
    @GET("v4.1/video/classList")
    Observable<FetcherResponse<ClassIDInfoList>> getClassList();

    //获取作者列表
    @POST("v4.1/video/authorList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<VideoAuthorList>> authorList(@Body RequestBody requestBody);

    //获取直播配置
    @POST("v4.1/live/getRecordForDoctorBeingLive")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<VideoHistory> > getDoctorConfig(@Body RequestBody requestBody);

    //拉取直播列表
    @POST("v4.1/live/getLiveRecordListForDoctor")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<VideoHistoryList>> getLiveRecordList(@Body RequestBody requestBody);

    //开始直播
    @GET("v4.1/live/startLive")
    Observable<FetcherResponse<LiveStart>> getStartLive(@Query("id") String liveID);

    //结束直播
    @GET("v4.1/live/endLive")
    Observable<FetcherResponse<LiveStart>> getEndLive(@Query("id") String liveID);

    //查询直播数据
    @GET("v4.1/live/getDurationAndNumberOfViewers")
    Observable<FetcherResponse<VideoHistory> > getLiveRecoreByID(@Query("id") String liveID);

    //获取微信扫码播放直播的链接
    @POST("v4.1/live/getWeChatUrl")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<Code> > getWeChatUrl(@Body RequestBody requestBody);

    //获取直播AppId
    @GET("v4.1/live/getAppId")
    Observable<FetcherResponse<String> > getAppID();

}
