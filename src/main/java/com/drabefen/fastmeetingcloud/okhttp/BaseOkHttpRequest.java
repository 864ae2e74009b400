/*
 * Holds the OkHttp plumbing shared by the request classes in this package: one lazily built client
 * per server kind, the Authorization header values, and enqueue, which turns OkHttp outcomes into
 * HttpCallback calls. The current server kind is read from ServerManager at each call. Switching
 * servers therefore switches the client and credentials for later requests without rebuilding
 * anything.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.util.Base64;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.http.base.SSLSocketClient;
import com.drabefen.log.Logger;
import com.drabefen.fastmeetingcloud.util.NetParamsUtils;
import com.drabefen.onlinecall.model.NetParamsManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 包中请求的公共部分：客户端、认证头与结果分发
 */
abstract class BaseOkHttpRequest {

    private static final String TAG = "OkHttpRequest";

    /** 网络错误 */
    static final int ERROR_NET = 2001;
    /** 证书错误 */
    static final int ERROR_CERT = 2002;

    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Each is built once and then kept. The synchronized getClient guards the lazy creation so
     * that two threads cannot build two clients.
     */
    private static OkHttpClient fmClient;
    private static OkHttpClient privateClient;

    /**
     * 私有服务器使用 SSLSocketClient 的 SSL 配置
     */
    static synchronized OkHttpClient getClient() {
        // The public client keeps OkHttp's default TLS setup; only the private client replaces the
        // socket factory, trust manager and host name check.
        if (ServerManager.getInstance().isCurFMServer()) {
            if (fmClient == null) {
                fmClient = baseBuilder().build();
            }
            return fmClient;
        }
        if (privateClient == null) {
            privateClient = baseBuilder()
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                    .build();
        }
        return privateClient;
    }

    /**
     * Connect timeout is 15 s, read and write 20 s each; both clients share these limits.
     */
    private static OkHttpClient.Builder baseBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);
    }

    /**
     * 登录后的 Bearer 证书
     */
    static String bearer() {
        // With no token stored, the header value is an empty string rather than "Bearer null".
        String token = GlobalData.getAccessToken();
        return token == null ? "" : "Bearer " + token;
    }

    /**
     * 客户端 Basic 认证（network.xml 中的 oauthId/oauthValue，私有服务器优先 privateOauthId/privateOauthValue）
     */
    static String basic() {
        NetParamsManager params = NetParamsUtils.get();
        String id = params.getOauthId();
        String value = params.getOauthValue();
        // The private pair is used only when its id is set. Its value is then taken even if null,
        // and a null part becomes empty.
        if (!ServerManager.getInstance().isCurFMServer() && params.getPrivateOauthId() != null) {
            id = params.getPrivateOauthId();
            value = params.getPrivateOauthValue();
        }
        String idAndValue = (id == null ? "" : id) + ":" + (value == null ? "" : value);
        // Example: id a and value b give "a:b", sent as "Basic YTpi"; two null parts give ":" and
        // "Basic Og==". NO_WRAP keeps line breaks out of the encoded text, which must fit in one
        // header line.
        return "Basic " + Base64.encodeToString(idAndValue.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 发送请求，地址无效时直接以网络错误回调
     */
    static Call enqueue(String url, Request.Builder builder, final HttpCallback callback) {
        Request request;
        try {
            // Building throws for a URL that OkHttp cannot parse, such as one without http or
            // https. fail then gets a null Call and enqueue returns null, so callers keeping the
            // Call must allow for null.
            request = builder.url(url).build();
        } catch (Exception e) {
            Logger.error(TAG, "bad url: " + url);
            if (callback != null) {
                callback.fail(null, ERROR_NET);
            }
            return null;
        }
        Logger.info(TAG, request.method() + " " + url);
        // The client is chosen per request, so it matches the server that is current at send time.
        Call call = getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info(TAG, "fail " + url + " : " + e);
                // A cancelled call gets no callback at all. An SSL handshake failure maps to 2002,
                // and every other IOException maps to 2001.
                if (callback != null && !call.isCanceled()) {
                    callback.fail(call, e instanceof SSLHandshakeException ? ERROR_CERT : ERROR_NET);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.info(TAG, "code " + response.code() + " " + url);
                // The response is closed in finally once the callback returns, so success must
                // read the body synchronously; reading it later from another thread fails.
                try {
                    if (callback == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        callback.success(call, response);
                    } else {
                        // A non-2xx response passes its HTTP status as the error code, which never
                        // collides with 2001 or 2002.
                        callback.fail(call, response.code());
                    }
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }
}
