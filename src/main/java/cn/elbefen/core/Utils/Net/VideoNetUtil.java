/*
 * Sends video requests through VideoNetFetcher and turns each reply into a call on IBaseCallBack.
 * When a method has a request object, Gson serializes it into a JSON body before the fetcher call,
 * and an Observer then maps the FetcherResponse onto the callback. Every method uses the same
 * rule: onSuccess with the data only when the response is non-null, its code is 0 and its data is
 * non-null, and otherwise onError with the server's errmsg. Every transport failure becomes
 * onError with empty strings and code 0, with no toast. A new fetcher is built per call, and no
 * Disposable is kept.
 */
package cn.elbefen.core.Utils.Net;

import android.content.Context;

import cn.elbefen.core.Module.Video.ClassIDInfoList;
import cn.elbefen.core.Module.Video.ShortVideoAllowInfo;
import cn.elbefen.core.Module.Video.VideoApiRequestInfo;
import cn.elbefen.core.Module.Video.VideoAuthorList;
import cn.elbefen.core.Module.Video.VideoUploadBeforeInfo;
import cn.elbefen.core.Net.Request.AuthorVideoListRequest;
import cn.elbefen.core.Net.Request.VideoApiRequest;
import cn.elbefen.core.Net.Request.VideoUploadBeforeRequest;
import cn.elbefen.core.Net.Video.VideoNetFetcher;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.FetcherResponse;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VideoNetUtil {

    /**
     * 上传之前
     */
    public static void uploadBefore(final Context context, VideoUploadBeforeRequest request, final IBaseCallBack baseCallBack) {
        // A fresh Gson and fetcher are built per call. The body carries the request as
        // application/json with UTF-8.
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        VideoNetFetcher fetcher = new VideoNetFetcher();
        // No scheduler is applied here and the Disposable is dropped, so the request runs to
        // completion and cannot be cancelled through this method.
        fetcher.uploadBefore(requestBody).subscribe(new Observer<FetcherResponse<VideoUploadBeforeInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<VideoUploadBeforeInfo> videoUploadBeforeFetcherResponse) {
                // All three conditions must hold for success. For example, a reply of code 0 with
                // null data goes to the else branch and reaches onError carrying that reply's
                // errmsg.
                if (videoUploadBeforeFetcherResponse != null && videoUploadBeforeFetcherResponse.code == 0
                        && videoUploadBeforeFetcherResponse.data != null) {
                    //请求接口成功
                    baseCallBack.onSuccess(videoUploadBeforeFetcherResponse.data);
                } else {
                    baseCallBack.onError("", 0, videoUploadBeforeFetcherResponse.errmsg);
                }
            }

            // The arguments here match those of a server error except the message, so a caller can
            // tell the two apart only by message text: empty here, errmsg there.
            @Override
            public void onError(Throwable e) {
                //请求接口失败
                baseCallBack.onError("", 0, "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 视频创作者列表
     */
    public static void authorList(final Context context, AuthorVideoListRequest request, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        VideoNetFetcher fetcher = new VideoNetFetcher();
        // Same flow as uploadBefore, yielding a VideoAuthorList on success.
        fetcher.authorList(requestBody).subscribe(new Observer<FetcherResponse<VideoAuthorList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<VideoAuthorList> videoUploadBeforeFetcherResponse) {
                if (videoUploadBeforeFetcherResponse != null && videoUploadBeforeFetcherResponse.code == 0
                        && videoUploadBeforeFetcherResponse.data != null) {
                    //请求接口成功
                    baseCallBack.onSuccess(videoUploadBeforeFetcherResponse.data);
                } else {
                    baseCallBack.onError("", 0, videoUploadBeforeFetcherResponse.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                //请求接口失败
                baseCallBack.onError("", 0, "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 点赞或取消点赞
     */
    public static void thumbsUpOrNot(final Context context, VideoApiRequest request, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        VideoNetFetcher fetcher = new VideoNetFetcher();
        // thumbsUpOrNot, shareVideoNumRecord and getStatusOfVideo all take a VideoApiRequest and
        // yield a VideoApiRequestInfo. They differ only in which fetcher call they make.
        fetcher.thumbsUpOrNot(requestBody).subscribe(new Observer<FetcherResponse<VideoApiRequestInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<VideoApiRequestInfo> videoUploadBeforeFetcherResponse) {
                // Even when the server accepts the toggle with code 0, a null data field is
                // reported through onError, so the caller's error branch runs.
                if (videoUploadBeforeFetcherResponse != null && videoUploadBeforeFetcherResponse.code == 0
                        && videoUploadBeforeFetcherResponse.data != null) {
                    //请求接口成功
                    baseCallBack.onSuccess(videoUploadBeforeFetcherResponse.data);
                } else {
                    baseCallBack.onError("", 0, videoUploadBeforeFetcherResponse.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                //请求接口失败
                baseCallBack.onError("", 0, "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 视频分享数量统计
     */
    public static void shareVideoNumRecord(final Context context, VideoApiRequest request, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        VideoNetFetcher fetcher = new VideoNetFetcher();
        // Same request and reply types as thumbsUpOrNot, with the same success and error rules.
        fetcher.shareVideoNumRecord(requestBody).subscribe(new Observer<FetcherResponse<VideoApiRequestInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<VideoApiRequestInfo> videoUploadBeforeFetcherResponse) {
                if (videoUploadBeforeFetcherResponse != null && videoUploadBeforeFetcherResponse.code == 0
                        && videoUploadBeforeFetcherResponse.data != null) {
                    //请求接口成功
                    baseCallBack.onSuccess(videoUploadBeforeFetcherResponse.data);
                } else {
                    baseCallBack.onError("", 0, videoUploadBeforeFetcherResponse.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                //请求接口失败
                baseCallBack.onError("", 0, "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 视频查询状态
     */
    public static void getStatusOfVideo(final Context context, VideoApiRequest request, final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        VideoNetFetcher fetcher = new VideoNetFetcher();
        // Same request and reply types as thumbsUpOrNot. A null data field on code 0 is again
        // reported as an error.
        fetcher.getStatusOfVideo(requestBody).subscribe(new Observer<FetcherResponse<VideoApiRequestInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<VideoApiRequestInfo> videoUploadBeforeFetcherResponse) {
                if (videoUploadBeforeFetcherResponse != null && videoUploadBeforeFetcherResponse.code == 0
                        && videoUploadBeforeFetcherResponse.data != null) {
                    //请求接口成功
                    baseCallBack.onSuccess(videoUploadBeforeFetcherResponse.data);
                } else {
                    baseCallBack.onError("", 0, videoUploadBeforeFetcherResponse.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                //请求接口失败
                baseCallBack.onError("", 0, "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取视频录制时间
     */
    public static void getShortVideoAllow(final IBaseCallBack baseCallBack) {

        // There is no request body. The fetcher call takes no arguments and this method needs no
        // Context.
        VideoNetFetcher fetcher = new VideoNetFetcher();
        fetcher.getShortVideoAllow().subscribe(new Observer<FetcherResponse<ShortVideoAllowInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<ShortVideoAllowInfo> videoUploadBeforeFetcherResponse) {
                // A ShortVideoAllowInfo reaches the caller only with code 0 and non-null data. Any
                // other reply goes to onError with its errmsg.
                if (videoUploadBeforeFetcherResponse != null && videoUploadBeforeFetcherResponse.code == 0
                        && videoUploadBeforeFetcherResponse.data != null) {
                    //请求接口成功
                    baseCallBack.onSuccess(videoUploadBeforeFetcherResponse.data);
                } else {
                    baseCallBack.onError("", 0, videoUploadBeforeFetcherResponse.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                //请求接口失败
                baseCallBack.onError("", 0, "");
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 获取classId集合
     */
    public static void getClassList(final IBaseCallBack baseCallBack) {

        // Like getShortVideoAllow, this sends no body, and a ClassIDInfoList is delivered on
        // success.
        VideoNetFetcher fetcher = new VideoNetFetcher();
        fetcher.getClassList().subscribe(new Observer<FetcherResponse<ClassIDInfoList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<ClassIDInfoList> videoUploadBeforeFetcherResponse) {
                // The same flat check applies, so an empty but present list still counts as
                // success, while a null list goes to onError.
                if (videoUploadBeforeFetcherResponse != null && videoUploadBeforeFetcherResponse.code == 0
                        && videoUploadBeforeFetcherResponse.data != null) {
                    //请求接口成功
                    baseCallBack.onSuccess(videoUploadBeforeFetcherResponse.data);
                } else {
                    baseCallBack.onError("", 0, videoUploadBeforeFetcherResponse.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                //请求接口失败
                baseCallBack.onError("", 0, "");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
