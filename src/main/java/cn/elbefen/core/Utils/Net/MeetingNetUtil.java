/*
 * Sends a meeting request as JSON through MeetingNetFetcher. On code 0 with data it passes the
 * HstMeetingInfo to onSuccess. Otherwise it calls onError with code 0 and either the server's
 * errmsg or the exception message.
 */
package cn.elbefen.core.Utils.Net;

import cn.elbefen.core.Module.meeting.HstMeetingInfo;
import cn.elbefen.core.Module.meeting.MeetingtRequest;
import cn.elbefen.core.Net.Metting.MeetingNetFetcher;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.FetcherResponse;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MeetingNetUtil {

    /**
     * Builds a new Gson instance and fetcher on every call. Nothing is cached between calls, and
     * the Disposable is not kept.
     */
    public static void meeting(MeetingtRequest request,final IBaseCallBack baseCallBack) {
        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),strrequest);
        MeetingNetFetcher fetcher = new MeetingNetFetcher();
        fetcher.meeting(body).subscribe(new Observer<FetcherResponse<HstMeetingInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<HstMeetingInfo> result) {
                if (result != null && result.code == 0
                        && result.data != null) {
                    baseCallBack.onSuccess(result.data);
                } else {
                    // Missing data counts as failure even when the code is 0.
                    baseCallBack.onError("",0,result.errmsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                baseCallBack.onError("",0,e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        }

        );
    }
}
