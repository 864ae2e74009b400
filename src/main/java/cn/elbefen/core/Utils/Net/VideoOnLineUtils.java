/*
 * Wraps the video and live-session endpoints of VideoNetFetcher as static calls that report back
 * through an IBaseCallBack. Each call builds its input as either a Gson-serialized JSON
 * RequestBody or a plain ID string, creates a fresh fetcher and subscribes to it. A
 * FetcherResponse with code 0 and non-null data goes to onSuccess with that data; any other
 * response goes to onError with the server's errmsg. A stream error becomes onError with an empty
 * module and message and code 0. Doctor and tenant IDs are read from the UserInfo held by the
 * login service, so that user must be stored before these calls. No state is kept between calls.
 */
package cn.elbefen.core.Utils.Net;

import android.util.Log;

import cn.elbefen.core.Module.Adapter.LiveStart;
import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.Module.Adapter.VideoHistoryList;
import cn.elbefen.core.Module.Video.Code;
import cn.elbefen.core.Net.Request.VideoCodeRequest;
import cn.elbefen.core.Net.Request.VideoOnLineHistoryListRequest;
import cn.elbefen.core.Net.Request.VideoOnLineRequest;
import cn.elbefen.core.Net.Video.VideoNetFetcher;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.model.UserInfo;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VideoOnLineUtils {

    /**
     * Sends the logged-in doctor's ID and tenant ID as JSON and hands the returned VideoHistory to
     * the callback.
     */
    public static void getDoctorConfig(final IBaseCallBack baseCallBack) {
        // The login service's user object is cast to UserInfo, so any other type throws
        // ClassCastException here, before a request is built.
        String doctorId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId;
        String tenantId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).tenantId;
        Log.d("doctorId", doctorId);
        VideoOnLineRequest videoOnLineRequest = new VideoOnLineRequest(doctorId, tenantId);
        // Gson turns the request object into the JSON body. Every call in this class that sends a
        // body uses this same media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(videoOnLineRequest));
        VideoNetFetcher fetcher = new VideoNetFetcher();
        // The Disposable given to onSubscribe is not kept, so the request cannot be cancelled from
        // here and the callback fires whenever the response arrives.
        fetcher.getDoctorConfig(body).subscribe(new Observer<FetcherResponse<VideoHistory>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(FetcherResponse<VideoHistory> videoHistoryFetcherResponse) {
                // Success needs all three checks to pass: a non-null response, code 0 and non-null
                // data. For example, code 0 with null data still goes to the error branch.
                if (videoHistoryFetcherResponse != null && videoHistoryFetcherResponse.code == 0 && videoHistoryFetcherResponse.data != null) {
                    if (baseCallBack != null) {
                        baseCallBack.onSuccess(videoHistoryFetcherResponse.data);
                    }
                } else {
                    if (baseCallBack != null) {
                        // For server-reported failures the module is empty and errCode is 0
                        // whatever the server sent, so callers can tell failures apart only by the
                        // message text.
                        baseCallBack.onError("", 0, videoHistoryFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (baseCallBack != null) {
                    // Transport and parsing failures land here. The Throwable is dropped, so the
                    // callback gets only an empty message with code 0.
                    baseCallBack.onError("", 0, "");
                }
            }

            // Nothing happens on completion; results reach the caller only through onNext and
            // onError.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The caller builds the filter request, which is sent as JSON without changes; success yields
     * a VideoHistoryList.
     */
    public static void getLiveRecordList(VideoOnLineHistoryListRequest videoOnLineHistoryListRequest, final IBaseCallBack baseCallBack) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(videoOnLineHistoryListRequest));
        VideoNetFetcher fetcher = new VideoNetFetcher();
        fetcher.getLiveRecordList(body).subscribe(new Observer<FetcherResponse<VideoHistoryList>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(FetcherResponse<VideoHistoryList> videoHistoryListFetcherResponse) {
                // Uses the same three-part success rule as getDoctorConfig: non-null response,
                // code 0 and data present.
                if (videoHistoryListFetcherResponse != null && videoHistoryListFetcherResponse.code == 0 && videoHistoryListFetcherResponse.data != null) {
                    if (baseCallBack != null) {
                        baseCallBack.onSuccess(videoHistoryListFetcherResponse.data);
                    }
                } else {
                    if (baseCallBack != null) {
                        baseCallBack.onError("", 0, videoHistoryListFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (baseCallBack != null) {
                    baseCallBack.onError("", 0, "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The live ID goes to the fetcher as a plain string with no JSON body, and success yields a
     * LiveStart.
     */
    public static void getStartLive(String liveId, final IBaseCallBack baseCallBack) {
        VideoNetFetcher fetcher = new VideoNetFetcher();
        fetcher.getStartLive(liveId).subscribe(new Observer<FetcherResponse<LiveStart>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<LiveStart> liveStartFetcherResponse) {
                // A LiveStart counts as success only with code 0; on a non-zero code the server's
                // errmsg is passed on.
                if (liveStartFetcherResponse != null && liveStartFetcherResponse.code == 0 && liveStartFetcherResponse.data != null) {
                    if (baseCallBack != null) {
                        baseCallBack.onSuccess(liveStartFetcherResponse.data);
                    }
                } else {
                    if (baseCallBack != null) {
                        baseCallBack.onError("", 0, liveStartFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (baseCallBack != null) {
                    baseCallBack.onError("", 0, "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Ends the live session with the given ID and reports the LiveStart the server returns.
     */
    public static void getEndLive(String liveID, final IBaseCallBack baseCallBack) {
        VideoNetFetcher fetcher = new VideoNetFetcher();
        fetcher.getEndLive(liveID).subscribe(new Observer<FetcherResponse<LiveStart>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<LiveStart> liveStartFetcherResponse) {
                if (liveStartFetcherResponse != null && liveStartFetcherResponse.code == 0 && liveStartFetcherResponse.data != null) {
                    if (baseCallBack != null) {
                        baseCallBack.onSuccess(liveStartFetcherResponse.data);
                    }
                } else {
                    if (baseCallBack != null) {
                        baseCallBack.onError("", 0, liveStartFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (baseCallBack != null) {
                    baseCallBack.onError("", 0, "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Calls the same fetcher method as getEndLive but takes no callback; every result and error is
     * ignored, so the caller never learns whether the session ended.
     */
    public static void getFinishLive(String liveID) {
        VideoNetFetcher fetcher = new VideoNetFetcher();
        fetcher.getEndLive(liveID).subscribe(new Observer<FetcherResponse<LiveStart>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<LiveStart> liveStartFetcherResponse) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Looks up one live record by its ID and returns it to the callback as a VideoHistory.
     */
    public static void getLiveRecoreByID(String liveID, final IBaseCallBack baseCallBack) {
        VideoNetFetcher fetcher = new VideoNetFetcher();
        fetcher.getLiveRecoreByID(liveID).subscribe(new Observer<FetcherResponse<VideoHistory>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<VideoHistory> videoHistoryFetcherResponse) {
                if (videoHistoryFetcherResponse != null && videoHistoryFetcherResponse.code == 0 && videoHistoryFetcherResponse.data != null) {
                    if (baseCallBack != null) {
                        baseCallBack.onSuccess(videoHistoryFetcherResponse.data);
                    }
                } else {
                    if (baseCallBack != null) {
                        baseCallBack.onError("", 0, videoHistoryFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (baseCallBack != null) {
                    baseCallBack.onError("", 0, "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Joins the caller's live ID and path with the stored user's doctor and tenant IDs into one
     * VideoCodeRequest; success yields a Code.
     */
    public static void getWeChatUrl(String liveid, String path, final IBaseCallBack baseCallBack) {
        String doctorId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorId;
        String tenantId = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).tenantId;
        VideoCodeRequest videoCodeRequest = new VideoCodeRequest(liveid, doctorId, tenantId, path);

        // The request is serialized into the same UTF-8 JSON body format that getDoctorConfig
        // uses.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(videoCodeRequest));
        VideoNetFetcher fetcher = new VideoNetFetcher();
        fetcher.getWeChatUrl(body).subscribe(new Observer<FetcherResponse<Code>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<Code> codeFetcherResponse) {
                if (codeFetcherResponse != null && codeFetcherResponse.code == 0 && codeFetcherResponse.data != null) {
                    if (baseCallBack != null) {
                        baseCallBack.onSuccess(codeFetcherResponse.data);
                    }
                } else {
                    if (baseCallBack != null) {
                        baseCallBack.onError("", 0, codeFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (baseCallBack != null) {
                    baseCallBack.onError("", 0, "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    //获取appID
    public static void getAppID(final IBaseCallBack baseCallBack) {
        // The fetcher call takes no arguments. The result is a plain String, and a missing string
        // counts as failure just like a non-zero code.
        VideoNetFetcher fetcher = new VideoNetFetcher();
        fetcher.getAppID().subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> appIDFetcherResponse) {
                if (appIDFetcherResponse != null && appIDFetcherResponse.code == 0 && appIDFetcherResponse.data != null) {
                    if (baseCallBack != null) {
                        baseCallBack.onSuccess(appIDFetcherResponse.data);
                    }
                } else {
                    if (baseCallBack != null) {
                        baseCallBack.onError("", 0, appIDFetcherResponse.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (baseCallBack != null) {
                    // As in every other call here, a stream error reaches the callback as an empty
                    // message with code 0.
                    baseCallBack.onError("", 0, "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
