/*
 * Connects the app to the com.igexin PushManager and reports the push client id to the server.
 * initPush registers SYIntentService and starts SYPushService. registerPush stores the id in
 * client_id and posts it through MessagePushNetFetcher, and removePush later builds the same kind
 * of body from the stored client_id. removePush therefore relies on registerPush having run
 * earlier in this process; otherwise it sends the initial value of client_id. Server replies and
 * errors are ignored by both requests.
 */
package cn.elbefen.sso.utils;

import android.content.Context;

import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.sso.model.ReqRegisterPush;
import cn.elbefen.sso.net.messagePush.MessagePushNetFetcher;
import cn.elbefen.sso.service.push.SYIntentService;
import cn.elbefen.sso.service.push.SYPushService;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PushUtil {

    /**
     * Written only by registerPush and read by removePush; being static, it lasts for the life of
     * the process.
     */
    private static String client_id = "";

    public static void initPush(Context context) {
        // The application context is handed to the SDK, so it keeps no reference to a short-lived
        // Activity passed in as context.
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), SYIntentService.class);
        PushManager.getInstance().initialize(context.getApplicationContext(), SYPushService.class);
    }

    public static void registerPush(String clientId) {
        client_id = clientId;
        ReqRegisterPush reqRegisterPush = new ReqRegisterPush("2", clientId);
        // Gson serialises the request, and the result is sent as a UTF-8 JSON body, the same way
        // removePush builds its body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(reqRegisterPush));
        MessagePushNetFetcher messagePushNetFetcher = new MessagePushNetFetcher();
        messagePushNetFetcher.registerPush(body).subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> stringFetcherResponse) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    public static void removePush() {

        ReqRegisterPush reqRegisterPush = new ReqRegisterPush("2", client_id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(reqRegisterPush));
        MessagePushNetFetcher messagePushNetFetcher = new MessagePushNetFetcher();
        messagePushNetFetcher.removePush(body).subscribe(new Observer<FetcherResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FetcherResponse<String> stringFetcherResponse) {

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
