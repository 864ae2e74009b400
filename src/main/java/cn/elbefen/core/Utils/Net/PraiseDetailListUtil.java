/*
 * Static helpers for the praise messages on a doctor's videos and for deleting a video. Each one
 * sends a Gson-serialized JSON body through a fresh PraiseNetFetcher and maps the RxJava result
 * onto a callback. The count and clear calls build their request from the doctorId and tenantId of
 * the logged-in user, read from the login service. What a success delivers differs by call: the
 * list call passes data.resultList, the count call passes beingReadMessageNum, and the clear and
 * delete calls pass result.code. On a stream error every call reports an empty message, because
 * the Throwable is not passed on.
 */
package cn.elbefen.core.Utils.Net;

import cn.elbefen.core.Module.Video.VideoPraiseCount;
import cn.elbefen.core.Module.Video.VideoPraiseList;
import cn.elbefen.core.Net.Request.AuthorVideoListRequest;
import cn.elbefen.core.Net.Request.VideoDeleteRequest;
import cn.elbefen.core.Net.Request.VideoPraiseCountRequest;
import cn.elbefen.core.Net.Video.PraiseNetFetcher;
import cn.elbefen.core.inter.IOnClearPraiseCallBack;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.model.UserInfo;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PraiseDetailListUtil {


    /**
     * Success also needs the nested resultList to be non-null; a code-0 response whose data has a
     * null resultList goes to onError. On success the list itself, not the VideoPraiseList
     * wrapper, is passed to onSuccess.
     */
    public static void getPraiseLiat(AuthorVideoListRequest request, final IBaseCallBack baseCallBack) {

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(request));
        PraiseNetFetcher fetcher = new PraiseNetFetcher();
        fetcher.getPraiseList(body).subscribe(new Observer<FetcherResponse<VideoPraiseList>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<VideoPraiseList> result) {

                if (result != null && result.code == 0 && result.data != null && result.data.resultList != null) {
                    baseCallBack.onSuccess(result.data.resultList);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }

            }

            @Override
            public void onError(Throwable e) {

                // The exception is discarded, so the caller cannot see why the request failed.
                baseCallBack.onError("", 0, "");

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取点赞未查看的数量
     *
     * @param baseCallBack
     */
    public static void getPraiseCount(final IBaseCallBack baseCallBack) {

        // The cast assumes the login service returns a UserInfo. If no user is set this line
        // throws, and a different type throws ClassCastException, both before any request is sent.
        String doctorId = ((UserInfo) ApplicationImpl.getIApplication().
                getLoginService().getUserInfo()).doctorId;

        String tenantId = ((UserInfo) ApplicationImpl.getIApplication().
                getLoginService().getUserInfo()).tenantId;

        // The request carries only the user's doctorId and tenantId; clearPraiseMessage sends the
        // same body shape.
        VideoPraiseCountRequest request = new VideoPraiseCountRequest(doctorId,
                tenantId);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(request));
        PraiseNetFetcher fetcher = new PraiseNetFetcher();
        fetcher.getPraiseCount(body).subscribe(new Observer<FetcherResponse<VideoPraiseCount>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<VideoPraiseCount> result) {

                if (result != null && result.code == 0 && result.data != null) {
                    // Only the beingReadMessageNum field reaches the caller, not the whole
                    // VideoPraiseCount object.
                    baseCallBack.onSuccess(result.data.beingReadMessageNum);
                } else {
                    baseCallBack.onError("", 0, result.errmsg);
                }

            }

            @Override
            public void onError(Throwable e) {

                baseCallBack.onError("", 0, "");

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 清空点赞消息
     *
     * @param clearPraiseCallBack
     */
    public static void clearPraiseMessage(final IOnClearPraiseCallBack clearPraiseCallBack) {

        // Reads the same user fields as getPraiseCount, so the two calls send identical request
        // bodies to different fetcher methods.
        String doctorId = ((UserInfo) ApplicationImpl.getIApplication().
                getLoginService().getUserInfo()).doctorId;

        String tenantId = ((UserInfo) ApplicationImpl.getIApplication().
                getLoginService().getUserInfo()).tenantId;

        VideoPraiseCountRequest request = new VideoPraiseCountRequest(doctorId,
                tenantId);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(request));
        PraiseNetFetcher fetcher = new PraiseNetFetcher();

        fetcher.claerPraiseMessage(body).subscribe(new Observer<FetcherResponse<VideoPraiseCount>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<VideoPraiseCount> result) {

                // The callback may be null; in that case the response is consumed without
                // notifying anyone.
                if (clearPraiseCallBack != null) {

                    // Data is not checked here, so code 0 alone counts as success, and that 0 is
                    // the value onSuccessClear receives.
                    if (result != null && result.code == 0) {
                            clearPraiseCallBack.onSuccessClear(result.code);
                    } else {
                        clearPraiseCallBack.onErrorClear("", 0, result.errmsg);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {

                if (clearPraiseCallBack != null) {

                    clearPraiseCallBack.onErrorClear("", 0, "");

                }

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Wraps videoID in a VideoDeleteRequest. The response is typed VideoPraiseCount, but only its
     * code is read.
     */
    public static void deleteVideo(final String videoID, final IBaseCallBack iBaseCallBack) {
        VideoDeleteRequest request = new VideoDeleteRequest(videoID);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(request));
        PraiseNetFetcher fetcher = new PraiseNetFetcher();
        fetcher.deleteVideo(body).subscribe(new Observer<FetcherResponse<VideoPraiseCount>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<VideoPraiseCount> result) {

                if (iBaseCallBack != null) {
                    if (result != null && result.code == 0) {
                            // This branch is reached only with code 0, so onSuccess always
                            // receives 0.
                            iBaseCallBack.onSuccess(result.code);
                    } else {
                        iBaseCallBack.onError("", 0, result.errmsg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (iBaseCallBack != null) {
                    // A failed stream reaches the callback as code 0 with an empty message, the
                    // same shape as a server error that has an empty errmsg.
                    iBaseCallBack.onError("", 0, "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
