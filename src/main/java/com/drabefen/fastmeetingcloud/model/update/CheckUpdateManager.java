/*
 * Posts an update-check request built by UpdateCenterModel to the current server's check-update
 * path over plain HTTP. It parses the reply into an UpdateResponse and records the outcome in
 * CheckUpdateHelper. Only one check is tracked at a time, in static fields guarded by the class
 * lock, and a new check cancels the previous one. finish delivers on the main thread only if its
 * call is still current. A superseded check therefore reports nothing, while cancelCheckUpdate
 * reports checkCanceled.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 旧版私有服务器（没有配置中心）的升级检测：向当前服务器的升级接口
 * （http://服务器地址 + PRIVATE_CONFIG_CHECKUPDATE）发送检测请求。回调在主线程。
 */
public class CheckUpdateManager {

    private static final String TAG = "CheckUpdateManager";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared client with 5-second connect and read timeouts, so an unreachable server fails as
     * NET_ERROR quickly.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The only check whose result may be delivered; written and compared under the class lock.
     */
    private static Call currentCall;
    private static CheckUpdateCallBack currentCallBack;

    public enum CheckUpdateState {
        /** 已是最新版本 */
        NO_NEW_VERSION,
        /** 网络错误 */
        NET_ERROR,
        /** 返回内容无法解析 */
        PARSE_ERROR
    }

    public interface CheckUpdateCallBack {
        void checkSuccess(UpdateResponse updateResponse);

        void checkFail(CheckUpdateState errorCode);

        void checkCanceled();
    }

    public static synchronized void checkUpdate(final CheckUpdateCallBack callBack) {
        // The previous check is cancelled without notifying its callback, and finish also drops
        // any late response from it.
        cancelCall();
        String path = ServerConfig.getAddress("PRIVATE_CONFIG_CHECKUPDATE");
        String url = "http://" + ServerManager.getInstance().getCurServerAddress() + (path == null ? "" : path);
        String json = new Gson().toJson(UpdateCenterModel.getInstance().getUpdateRequestDto(null));
        Request request;
        try {
            // OkHttp throws here for a malformed URL, e.g. when the server address is empty.
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        } catch (Exception e) {
            Logger.error(TAG, "bad url: " + url);
            // Reported directly, not through finish, because no call exists; a check cancelled
            // above stays cancelled.
            handler.post(() -> callBack.checkFail(CheckUpdateState.NET_ERROR));
            return;
        }
        currentCallBack = callBack;
        currentCall = client.newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelled calls also arrive in onFailure; they are ignored so a cancellation is
                // never followed by a failure.
                if (!call.isCanceled()) {
                    Logger.info(TAG, "check update fail: " + e);
                    finish(call, () -> callBack.checkFail(CheckUpdateState.NET_ERROR));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    response.close();
                    // A body read error is handled exactly like a transport failure and reported
                    // as NET_ERROR.
                    onFailure(call, e);
                    return;
                }
                // Closed once the body string is in hand; only the status is consulted afterwards.
                response.close();
                UpdateResultDto resultDto = null;
                try {
                    // A non-2xx status or empty body skips parsing, and invalid JSON is logged;
                    // all of these leave resultDto null.
                    resultDto = response.isSuccessful() && !TextUtils.isEmpty(body)
                            ? new Gson().fromJson(body, UpdateResultDto.class) : null;
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                if (resultDto == null) {
                    // A 500 reply gives NET_ERROR, while a 200 reply with an empty or unparsable
                    // body gives PARSE_ERROR.
                    finish(call, () -> callBack.checkFail(response.isSuccessful()
                            ? CheckUpdateState.PARSE_ERROR : CheckUpdateState.NET_ERROR));
                } else if (resultDto.isHasNewVersion()) {
                    // The helper flag changes only when a reply was parsed; failures leave its
                    // previous value in place.
                    CheckUpdateHelper.setUpdatable(true);
                    UpdateResponse updateResponse = new UpdateResponse();
                    updateResponse.title = resultDto.getTitle();
                    updateResponse.desc = resultDto.getDesc();
                    updateResponse.downloadUrl = resultDto.getUpdateUrl();
                    updateResponse.newVersion = resultDto.getNewVersion();
                    updateResponse.optionalUpdate = resultDto.isOptionalUpdate();
                    finish(call, () -> callBack.checkSuccess(updateResponse));
                } else {
                    CheckUpdateHelper.setUpdatable(false);
                    finish(call, () -> callBack.checkFail(CheckUpdateState.NO_NEW_VERSION));
                }
            }
        });
    }

    private static void finish(Call call, Runnable result) {
        synchronized (CheckUpdateManager.class) {
            // Runs on OkHttp's thread: a result from a call that was cancelled or replaced no
            // longer matches and is dropped.
            if (call != currentCall) {
                return;
            }
            currentCall = null;
            currentCallBack = null;
        }
        // Posted after the lock is released, so the callback runs on the main thread without
        // holding the class monitor.
        handler.post(result);
    }

    /**
     * 取消正在进行的检测，其回调收到 checkCanceled
     */
    public static synchronized void cancelCheckUpdate() {
        final CheckUpdateCallBack callBack = currentCallBack;
        // The callback is read before cancelCall clears it, and checkCanceled is sent only if a
        // check was actually running.
        if (cancelCall() && callBack != null) {
            handler.post(callBack::checkCanceled);
        }
    }

    private static boolean cancelCall() {
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
            // Both fields are cleared together so finish rejects any result from the cancelled
            // call.
            currentCallBack = null;
            return true;
        }
        return false;
    }
}
