/*
 * Sends a live-state change request and returns nothing to the caller: the request is turned into
 * JSON with Gson, wrapped in a RequestBody and sent through ChangeLiveStateFetcher.
 */
package cn.elbefen.framework.trtc.net;

import android.text.TextUtils;

import cn.elbefen.declare.data.FetcherResponse;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TRTCVideoUtil {


    public static void changeTRTCLiveState(ChangeLiveStateRequest request) {

        Gson gson = new Gson();
        String strrequest = gson.toJson(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strrequest);

        ChangeLiveStateFetcher interfaceFetcher = new ChangeLiveStateFetcher();
        interfaceFetcher.changeTRTCLiveState(body).subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> result) {
                // Only a response with a nonzero code and a non-empty errmsg gives feedback, as a
                // long toast on the main thread; a success, an error or completion produces
                // nothing.
                if (result != null && result.code != 0 && !TextUtils.isEmpty(result.errmsg)) {
                    ToastUtil.toastLongMessage(result.errmsg);
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
