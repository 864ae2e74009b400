/*
 * Wraps the like-related calls of VideoNetService for UI code. Each method obtains the service
 * through FetcherBase and issues one request, which runs on the RxJava io scheduler. Results are
 * delivered on the Android main thread, and any error is handed to HttpResponseFunc for a
 * replacement stream.
 */
package cn.elbefen.core.Net.Video;

import cn.elbefen.core.Module.Video.VideoPraiseCount;
import cn.elbefen.core.Module.Video.VideoPraiseList;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class PraiseNetFetcher extends FetcherBase {

    public PraiseNetFetcher() {
        // Passing VideoNetService.class lets createService build the proxy that each method below
        // casts back to VideoNetService.
        super(VideoNetService.class);
    }

    //获取点赞列表
    public Observable<FetcherResponse<VideoPraiseList>> getPraiseList(RequestBody requestBody) {
        // Order matters here. Because onErrorResumeNext sits after observeOn, the HttpResponseFunc
        // replacement runs on the main thread and covers failures from the request and from the
        // thread switch.
        return ((VideoNetService)this.createService()).getPraiseList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //获取未读点赞数
    public Observable<FetcherResponse<VideoPraiseCount>> getPraiseCount(RequestBody requestBody) {
        return ((VideoNetService)this.createService()).getPraiseCount(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }



    //清空未读点赞消息
    public Observable<FetcherResponse<VideoPraiseCount>> claerPraiseMessage(RequestBody requestBody) {
        // The public name is spelled claerPraiseMessage; it forwards to clearPraiseMessage, which
        // posts to deleteMessagesBeingRead.
        return ((VideoNetService)this.createService()).clearPraiseMessage(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //删除视频
    public Observable<FetcherResponse<VideoPraiseCount>> deleteVideo(RequestBody requestBody) {
        return ((VideoNetService)this.createService()).deleteVideo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }
}
