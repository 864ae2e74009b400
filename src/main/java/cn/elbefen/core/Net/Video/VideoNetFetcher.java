/*
 * Exposes the short-video and live-streaming calls of VideoNetService with the same threading as
 * PraiseNetFetcher. Each call uses a service from FetcherBase, does its network work on the io
 * scheduler, delivers results on the Android main thread, and replaces errors through
 * HttpResponseFunc. Methods that take a RequestBody pass it through unchanged. The live start, end
 * and lookup methods instead take a liveID string that becomes the id query parameter. Apart from
 * a log tag the class holds no state, so this code imposes no order on the live calls.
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
import cn.elbefen.core.Module.Video.VideoUploadBeforeInfo;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class VideoNetFetcher extends FetcherBase {

    /**
     * Log tag holding the simple class name, "VideoNetFetcher".
     */
    private static final String TAG = VideoNetFetcher.class.getSimpleName();

    public VideoNetFetcher() {
        // Registers VideoNetService with FetcherBase, so createService returns a proxy of that
        // interface for each method to cast.
        super(VideoNetService.class);
    }

    //上传短视频之前的数据获取
    public Observable<FetcherResponse<VideoUploadBeforeInfo>> uploadBefore(RequestBody requestBody) {
        // Each call obtains the service through createService before chaining the schedulers. The
        // cast must match the class given to the constructor, or it fails at runtime with
        // ClassCastException.
        return ((VideoNetService)this.createService()).uploadBefore(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //获取作者列表
    public Observable<FetcherResponse<VideoAuthorList>> authorList(RequestBody requestBody) {
        return ((VideoNetService)this.createService()).authorList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    /**
     * Toggles a like through v4.1/video/thumbsUpOrNot, forwarding the body as is.
     */
    public Observable<FetcherResponse<VideoApiRequestInfo>> thumbsUpOrNot(RequestBody requestReody) {
        return ((VideoNetService) this.createService()).thumbsUpOrNot(requestReody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //分享视频接口
    public Observable<FetcherResponse<VideoApiRequestInfo>> shareVideoNumRecord(RequestBody requestBody) {
        return ((VideoNetService)this.createService()).shareVideoNumRecord(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //获得返回视频的状态
    public Observable<FetcherResponse<VideoApiRequestInfo>> getStatusOfVideo(RequestBody requestBody) {
        return ((VideoNetService)this.createService()).getStatusOfVideo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //获取是否开通短视频功能
    public Observable<FetcherResponse<ShortVideoAllowInfo>> getShortVideoAllow() {
        // Takes no argument; the GET goes to cms/v1.1/getShortVideoAllow, outside the v4.1 prefix
        // the other calls use.
        return ((VideoNetService)this.createService()).getShortVideoAllow()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //获取视频分类列表
    public Observable<FetcherResponse<ClassIDInfoList>> getClassList() {
        return ((VideoNetService)this.createService()).getClassList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }



    //获取直播配置
    public Observable<FetcherResponse<VideoHistory> > getDoctorConfig(RequestBody requestBody) {
        // Named getDoctorConfig, but the service path is getRecordForDoctorBeingLive and the
        // result is a VideoHistory.
        return ((VideoNetService)this.createService()).getDoctorConfig(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //拉取直播列表
    public Observable<FetcherResponse<VideoHistoryList>> getLiveRecordList(RequestBody resquestBody) {
        return ((VideoNetService)this.createService()).getLiveRecordList(resquestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    /**
     * liveID becomes the id query parameter of GET v4.1/live/startLive; a null liveID drops the
     * parameter entirely.
     */
    public Observable<FetcherResponse<LiveStart>> getStartLive(String liveID) {
        return ((VideoNetService)this.createService()).getStartLive(liveID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    /**
     * Mirrors getStartLive against endLive and returns the same LiveStart type.
     */
    public Observable<FetcherResponse<LiveStart>> getEndLive(String liveID) {
        return ((VideoNetService)this.createService()).getEndLive(liveID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    /**
     * Fetches getDurationAndNumberOfViewers for one live id and reuses the VideoHistory type that
     * getDoctorConfig returns.
     */
    public Observable<FetcherResponse<VideoHistory> > getLiveRecoreByID(String liveID) {
        return ((VideoNetService)this.createService()).getLiveRecoreByID(liveID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    /**
     * Posts the JSON body to getWeChatUrl; the link comes back wrapped in a Code object.
     */
    public Observable<FetcherResponse<Code> > getWeChatUrl(RequestBody requestBody) {
        return ((VideoNetService)this.createService()).getWeChatUrl(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    /**
     * Parameterless GET whose data is a bare String.
     */
    public Observable<FetcherResponse<String> > getAppID() {
        return ((VideoNetService)this.createService()).getAppID()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

}
