/*
 * Wraps the single meeting POST from MeetingNetService in an RxJava pipeline against the meeting
 * base URL.
 */
package cn.elbefen.core.Net.Metting;

import cn.elbefen.core.Module.meeting.HstMeetingInfo;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class MeetingNetFetcher extends FetcherBase {
    private static final String TAG = "MeetingNetFetcher";
    public MeetingNetFetcher() {
        super(MeetingNetService.class);
    }
    @Override
    protected String getBaseUrl() {
        return NetConst.getBaseIHApiMeetingUrl();
    }

    /**
     * The caller-built body is forwarded unchanged. The request runs on the IO scheduler, results
     * arrive on the Android main thread, and errors switch to the Observable from
     * HttpResponseFunc.
     */
    public Observable<FetcherResponse<HstMeetingInfo>> meeting(RequestBody body) {
        return ((MeetingNetService) createService()).meeting(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<HstMeetingInfo>());
    }
}
