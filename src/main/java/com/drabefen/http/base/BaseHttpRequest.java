/*
 * Builds and sends OkHttp requests for a server API, picking the base address and Authorization
 * header from the path, and delivers replies on the main thread to one HttpResult callback. Static
 * fields hold server addresses, client credentials and the shared login info; setNetConfig (from
 * an XML asset) or setHttpInfo must fill them before any request. Each httpGet, httpPost, httpPut
 * or httpDelete call stores its callback and, except for the login path, its verb, path and body.
 * A 403 can then run a refresh-token login and replay that stored request. handleMessage sorts
 * replies into login replies, success envelopes and errors. Every call overwrites the stored
 * callback, so overlapping calls on one instance report to the most recent callback.
 */
package com.drabefen.http.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.drabefen.http.model.BaseResponse;
import com.drabefen.http.model.ResLoginInfo;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.server.ServerManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 网络请求基类
 *
 */
public class BaseHttpRequest {

    public static final String TAG = "BaseHttpNet";

    protected static final String AUTHORIZATION_HEAD = "Authorization";

    /**
     * Verb codes stored in oldType so httpRequest() can rebuild the same verb on replay; the
     * initial value 0 matches none of them, so a replay before any stored request sends nothing.
     */
    private static final int HTTP_REQUEST_GET = 1;
    private static final int HTTP_REQUEST_POST = 2;
    private static final int HTTP_REQUEST_PUT = 3;
    private static final int HTTP_REQUEST_DELETE = 4;


    // 默认请求超时时间
    private static final int DEFAULT_TIMEOUT = 30000;

    /**请求地址*/
    private static String serveroauth;/**认证地址*/
    /**
     * Static, so shared by all instances; sent as Accept-Language only while non-null, and never
     * on the update-check path.
     */
    private static String acceptLanguage;/**请求语言*/
    private static String serverinterface;/** 向服务器请求的url拼接 */
    private static String oauthid;/** 企业id */
    private static String oauthvalue;/** id密码 */
    /**
     * Static and shared across instances: set by a successful login reply, replaced by each
     * refresh reply, cleared by setHttpInfo; read by getAccessToken and by the 403 branch of
     * handleMessage.
     */
    public static ResLoginInfo loginInfo = null; /**用户登录信息*/

    /**
     * These two bases are set only by setNetConfig and are used by getUrl for exactly two paths.
     */
    private static String configCenterUrl;  //配置中心地址
    private static String hstAnalysis;//服务器地址

    /**
     * Gets every parsed envelope of a 200 reply, before the result callback is chosen.
     */
    private OnBaseResponseListener baseResponseListener;

    // 重新登录标识，登录成功后，重新之前操作
    private int oldType = 0;
    /**
     * Replay state written by saveRequest and read by httpRequest() after a token refresh.
     */
    private FormBody oldBody = null;
    private String oldMethodPath = null;
    /**
     * Callback for whichever request was started last on this instance; every handler reads this
     * field, not a per-request copy.
     */
    private HttpResult httpResult = null;
    // 刷新登录证书时保存的请求
    private Request refreshRequest = null;

    public void setOnBaseResponse(OnBaseResponseListener onBaseResponseListener){
        this.baseResponseListener = onBaseResponseListener;
    }

    public interface OnBaseResponseListener{
        void onBaseResponse(BaseResponse baseResponse);
    }


    /**
     * 设置http信息
     * @param server        服务器地址
     * @param serverInterfac   服务器接口地址
     * @param oauthId       企业id
     * @param oauthValue    企业id密码
     */
    public void setHttpInfo(String server, String serverInterfac, String oauthId, String oauthValue){
        serveroauth = server;
        serverinterface = serverInterfac;
        oauthid = oauthId;
        oauthvalue = oauthValue;

        // With no login info, getAccessToken yields an empty string, so bearer paths go out
        // without a token and a 403 cannot refresh until a new login succeeds.
        loginInfo = null;
    }

    /**
     * 设置请求语言
     * @param acceptLangua
     */
    public static void setLanguage(String acceptLangua){
        acceptLanguage = acceptLangua;
    }

    /**
     * ERROR_NET failures carry either null or an exception message, so the caller's string
     * resource is shown instead; any other code shows the server's message.
     */
    public void handlerError(Context context, int resCode, String resMessage, int errorResId){
        if (resCode == ERROR_NET) {
            Toast.makeText(context, errorResId, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 组装Basic认证信息
     * @return
     */
    private String getAuthorization(){
        // Requires oauthid and oauthvalue to be set. Example: id "app" and value "pw" give
        // "app:pw", Base64 "YXBwOnB3", header "Basic YXBwOnB3".
        String idAndValue = oauthid.concat(":").concat(oauthvalue);
        byte[] base64 = Base64.encodeBase64(idAndValue.getBytes());
        String authorzation = "Basic ".concat(new String(base64));
        return authorzation;
    }

    /**
     * 获取登录证书
     * @return
     */
    private String getAccessToken(){
        // With no token the Authorization header is still added, with an empty value.
        if (loginInfo != null && loginInfo.getAccessToken() != null){
            return "Bearer ".concat(loginInfo.getAccessToken());
        }
        return "";
    }

    /**
     * url拼接地址
     * @param methodPath
     * @return
     */
    protected String getUrl(String methodPath) {
        // Anything starting with "http" is used as a full address unchanged. The login path comes
        // from ServerConfig, not from serveroauth. Two paths use the config-center or update-check
        // base, and every other path is appended to serverinterface, e.g. base B plus "/users"
        // gives B + "/users".
        if(!methodPath.startsWith("http")) {
            if (methodPath.equals(BaseHttpRequest.METHOD_LOGIN)){
                return ServerConfig.getAddress("OAUTH_GET_TOKEN");
            }else if (methodPath.equals(BaseHttpRequest.METHOD_REQUEST_CONF_FEATURES)) {
                return configCenterUrl + methodPath;
            }else if(methodPath.equals(BaseHttpRequest.METHOD_REQUEST_CHECK_UPDATE)){
                return hstAnalysis + methodPath;
            }
            return serverinterface + methodPath;
        }
        return methodPath;
    }

    /**
     * 获取请求头
     * @param methodPath
     * @return
     */
    protected String getHeader(String methodPath){
        // Basic client credentials for the exact login path and for any path containing "/open/"
        // (such as the A2 registration path); the bearer token for everything else.
        return methodPath.equals(METHOD_LOGIN) || methodPath.contains("/open/") ? getAuthorization() : getAccessToken();
    }

    /**
     * 获取builder
     * @param methodPath
     * @return
     */
    private Request.Builder getBuilder(String methodPath){
        Request.Builder builder = new Request.Builder();
        builder.url(getUrl(methodPath));
        // The update check gets only an Accept header: no Authorization and no Accept-Language.
        if (methodPath.equals(BaseHttpRequest.METHOD_REQUEST_CHECK_UPDATE)) {
            builder.addHeader("Accept", "application/json");
        } else {
            builder.addHeader("Authorization", getHeader(methodPath));
            if (acceptLanguage != null) {
                builder.addHeader("Accept-Language", acceptLanguage);
            }
        }

        /**请求完成后关闭连接*/
        builder.addHeader("connection", "close");
        return builder;
    }

    private void runOnUiThread(Runnable r){
        // A fresh Handler on the main looper means all callback delivery and all changes to shared
        // state in handleMessage run on the UI thread, never on OkHttp's threads.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**刷新登录证书**/
    private void refreshToken(){
        // Precondition checked by the 403 branch: loginInfo and its refresh token are non-null.
        // Posting to the login path makes saveRequest keep the callback but leave the stored
        // request intact, and the reply is routed to the refresh branch because refreshRequest is
        // already set.
        String methodPath = METHOD_LOGIN;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("grant_type", "refresh_token");
        builder.add("refresh_token", loginInfo.getRefreshToken());

        // 保留当前回调，以便重试的请求仍能返回结果
        httpPost(httpResult, methodPath, builder.build());
    }

    /** 登录 **/
    public static final String METHOD_LOGIN = "/oauth2/token";

    /** A2用户注册**/
    public static final String METHOD_REGISTER_USER_A2 = "/open/users/A2";

    /** 请求配置中心地址 */
    public static final String METHOD_REQUEST_CONF_FEATURES = "/conf/v1/features/net";


    /** 请求hstanalysis服务器地址*/
    public static final String METHOD_REQUEST_CHECK_UPDATE = "/checkUpdate";


    /** 网络错误 -47 */
    public static final int ERROR_NET = -47;

    /** 握手证书错误 */
    public static final int ERROR_HAND_SHAKE_CERT = 2002;

    /**
     * 读取配置文件
     */
    public static void setNetConfig(Context context, String fileName) {

        // Each recognised element's text replaces the matching static field and other tags are
        // ignored. On a parse or I/O error the stack trace is printed and fields read before the
        // error keep their new values.
        XmlPullParserFactory pullParserFactory;
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = pullParserFactory.newPullParser();

            xmlPullParser.setInput(inputStream,
                    "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = xmlPullParser.getName();
                        if (nodeName.equals("serverOauth")){
                            // nextText reads the element's text content and leaves the parser on
                            // its end tag, so the following next() moves past it.
                            serveroauth = xmlPullParser.nextText();
                        }
                        else if (nodeName.equals("serverInterface")){
                            serverinterface = xmlPullParser.nextText();
                        }
                        else if (nodeName.equals("oauthId")){
                            oauthid = xmlPullParser.nextText();
                        }
                        else if (nodeName.equals("oauthValue")){
                            oauthvalue = xmlPullParser.nextText();
                        }else if (nodeName.equals("configCenterUrl")) {
                            configCenterUrl = xmlPullParser.nextText();
                        }else if(nodeName.equals("hstAnalysis")){
                            hstAnalysis = xmlPullParser.nextText();
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * 解析登录信息
     * @param result
     * @return
     */
    private ResLoginInfo parseLogin(String result){
        // Missing keys yield empty strings and 0 for expires_in. On malformed JSON the error is
        // printed and the object comes back without fields set here, so callers' empty-token
        // checks treat it as a failed login.
        ResLoginInfo loginInfo = new ResLoginInfo();
        try {
            JSONObject jsonObject = new JSONObject(result);
            loginInfo.setScope(jsonObject.optString("scope"));
            loginInfo.setAccessToken(jsonObject.optString("access_token"));
            loginInfo.setTokenType(jsonObject.optString("token_type"));
            loginInfo.setExpiresIn(jsonObject.optInt("expires_in"));
            loginInfo.setRefreshToken(jsonObject.optString("refresh_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginInfo;
    }

    /**
     * Known envelope keys fill their fields. Any other key's value is stored as text in result,
     * the last such key iterated winning. Example: {"resCode":1,"data":{"a":2}} gives resCode 1
     * and result {"a":2}. A non-numeric resCode or totalCount throws and stops reading the
     * remaining keys.
     */
    private BaseResponse parseResult(String result){
        BaseResponse baseResponse = new BaseResponse();
        try {
            JSONObject jsonObject = new JSONObject(result);
            Iterator<?> iterator = jsonObject.keys();
            while (iterator.hasNext()){
                String key = (String)iterator.next();
                if (key.equals("resCode")){
                    baseResponse.setResCode(jsonObject.getInt(key));
                }else if (key.equals("resMessage")){
                    baseResponse.setResMessage(jsonObject.getString(key));
                }else if (key.equals("totalCount")){
                    baseResponse.setTotalCount(jsonObject.getInt(key));
                }else if (key.equals("errorInfo")){
                    baseResponse.setErrorInfo(jsonObject.optString(key).toString());
                }else{
                    baseResponse.setResult(jsonObject.opt(key).toString());
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return baseResponse;
    }

    private void handlerSuccess(String url, String result){
        if (httpResult != null){
            BaseResponse baseResponse = parseResult(result);
            if (baseResponseListener != null){
                baseResponseListener.onBaseResponse(baseResponse);
            }

            // resCode 1 passes only the unwrapped payload, 0 passes the whole raw body, and any
            // other code becomes a failure with the server's code and message.
            if(baseResponse.getResCode() == 1){
                httpResult.onSuccess(url, baseResponse.getResult());
            }else if(baseResponse.getResCode() == 0){
                httpResult.onSuccess(url, result);
            }else{
                handlerFail(url, baseResponse.getResCode(), baseResponse.getResMessage());
            }
        }
    }

    private void handlerFail(String url, int resCode, String resMessage){
        // Without a callback, failures are dropped silently.
        if (httpResult != null){
            httpResult.onFailure(url, resCode, resMessage);
        }
    }

    /**
     * A new client per request, with the same millisecond value for connect, read and write
     * timeouts.
     */
    private OkHttpClient getOkHttpClient(int timeOut) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(timeOut, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeOut, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeOut, TimeUnit.MILLISECONDS);

        // Only when not on the FM server are the socket factory and hostname verifier replaced;
        // otherwise OkHttp's defaults stay.
        if(!ServerManager.getInstance().isCurFMServer())       	{// 非FM服务器时使用自定义SSL配置
			builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory());
			builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        }
        return builder.build();
    }

    /**
     * Branch order matters: a refresh reply is also a login-path reply, so the refresh branch must
     * come first. Any body containing "error_description", on any path, goes to the login branch,
     * not the success path. Codes other than 200 and 403 become ERROR_NET with a null message.
     */
    private void handleMessage(Request request, int resCode, String result){
        // 登录接口的返回包含证书，不写入日志
        Logger.info(TAG, "code : " + resCode + ", " + (request.url().toString().contains(METHOD_LOGIN) ? "<hidden>" : result));
        String url = request.url().toString();
        if (refreshRequest != null && url.contains(METHOD_LOGIN)) {
            // 刷新登录证书
            loginInfo = parseLogin(result);
            if (TextUtils.isEmpty(loginInfo.getAccessToken())){
                // 刷新证书为空，重新登录
                handlerFail(url, ERROR_NET, null);
            }else {
                // 重新操作之前的请求
                httpRequest();
            }
            // Cleared afterwards so later login replies take the ordinary login branch.
            refreshRequest = null;
            // 登录，更新登录证书
        }else if (url.contains(METHOD_LOGIN) || result.contains("error_description")){
            ResLoginInfo resLoginInfo = parseLogin(result);
            if (httpResult != null){
                if (!TextUtils.isEmpty(resLoginInfo.getAccessToken())){
                    // 登录成功，更新登录证书
                    loginInfo = resLoginInfo;
                    httpResult.onSuccess(url, result);
                }else {
                    handlerFail(url, resCode, result);
                }
            }
            // 返回结果
        }else if (resCode == 200){
            handlerSuccess(url, result);
        }else if (resCode == 403){
            if (loginInfo == null || loginInfo.getRefreshToken() == null){
                // 没有刷新token,返回网络错误信息
                handlerFail(url, ERROR_NET, null);
            }else {
                // 刷新登录证书
                Logger.info(TAG, "refresh token");
                // Acts as a flag for the next login reply; the saved old* fields, not this
                // request, are what gets resent.
                refreshRequest = request;
                refreshToken();
            }
        }else {
            handlerFail(url, ERROR_NET, null);
        }
    }

    protected void httpRequest(Request request){
        httpRequest(request, DEFAULT_TIMEOUT);
    }

    /**
     * enqueue returns at once. The body is read on OkHttp's thread, then handed to the main thread
     * through runOnUiThread, so callbacks never run on the caller's stack.
     */
    protected void httpRequest(Request request, int timeOut) {
        Logger.info(TAG, "start http request");
        OkHttpClient okHttpClient = getOkHttpClient(timeOut);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int resCode = response.code();
                String result = response.body().string();

                Logger.info(TAG, "code : " + resCode);
                // 登录接口的返回包含证书，不写入日志
                Logger.info(TAG, "result : " + (request.url().toString().contains(METHOD_LOGIN) ? "<hidden>" : result));

                runOnUiThread(() -> {
                    handleMessage(request, resCode, result);
                });

                response.body().close();
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                String errorInfo = e.getMessage();
                Logger.debug(TAG, "exception : " + e.toString());
                Logger.info(TAG, "错误信息 : " + errorInfo);

                runOnUiThread(() -> {
                    // 返回证书失败
                    if (e instanceof SSLHandshakeException) {
                        handlerFail(request.url().toString(), ERROR_HAND_SHAKE_CERT, errorInfo);
                    } else {
                        // 返回网络错误
                        handlerFail(request.url().toString(), ERROR_NET, errorInfo);
                    }
                });

                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        });
    }

    /**
     * Replays the last non-login request with a fresh header and the default timeout, even if the
     * original POST used a custom one. GET and DELETE ignore oldBody.
     */
    private void httpRequest(){
        Request request;
        switch (oldType){
            case HTTP_REQUEST_GET:
                request = getBuilder(oldMethodPath).get().build();
                httpRequest(request);
                break;
            case HTTP_REQUEST_POST:
                request = getBuilder(oldMethodPath).post(oldBody).build();
                httpRequest(request);
                break;
            case HTTP_REQUEST_PUT:
                request = getBuilder(oldMethodPath).put(oldBody).build();
                httpRequest(request);
                break;
            case HTTP_REQUEST_DELETE:
                request = getBuilder(oldMethodPath).delete().build();
                httpRequest(request);
                break;
        }
    }
    /**
     * 保存网络重新登录请求，如果时刷新获取登录证书重新登录，不进行保存
     * @param httpResult    请求结果回调
     * @param methodPath    请求接口
     * @param body          body
     * @param type          请求类型
     */
    private void saveRequest(HttpResult httpResult, String methodPath, FormBody body, int type){
        // 保存回调函数
        this.httpResult = httpResult;

        // 刷新请求，不保存
        if (methodPath.equals(METHOD_LOGIN)){
            // Login calls, refreshToken's included, keep the earlier request's fields so the
            // replay after a refresh sends the original call, not the refresh.
            return;
        }
        // 保存接口
        oldType = type;
        // The body is kept by reference and sent again on replay.
        oldBody = body;
        oldMethodPath = methodPath;
    }

    /**
     * 设置回调函数
     * @param httpResult
     */
    public void setHttpResult(HttpResult httpResult){
        this.httpResult = httpResult;
    }

    protected void httpPut(HttpResult result, String methodPath, FormBody body){
        // Saving happens before sending so a 403 on this call has something to replay.
        saveRequest(result, methodPath, body, HTTP_REQUEST_PUT);
        Request request = getBuilder(methodPath)
                .put(body)
                .build();
        httpRequest(request);
    }

    protected void httpPost(HttpResult result, String methodPath, FormBody body){
        httpPost(result, methodPath, body, DEFAULT_TIMEOUT);
    }

    /**
     * Only POST accepts a timeout; the other verbs always use DEFAULT_TIMEOUT.
     */
    protected void httpPost(HttpResult result, String methodPath, FormBody body, int timeOut){
        saveRequest(result, methodPath, body, HTTP_REQUEST_POST);
        Request request = getBuilder(methodPath)
                .post(body)
                .build();
        httpRequest(request, timeOut);
    }

    protected void httpGet(HttpResult result, String methodPath){
        // GET and DELETE store a null body, which the replay switch never reads.
        saveRequest(result, methodPath, null, HTTP_REQUEST_GET);
        Request request = getBuilder(methodPath)
                .get()
                .build();
        httpRequest(request);
    }

    protected void httpDelete(HttpResult result, String methodPath){
        saveRequest(result, methodPath, null, HTTP_REQUEST_DELETE);
        Request request = getBuilder(methodPath)
                .delete()
                .build();
        httpRequest(request);
    }

    /**
     * 网络请求回调
     */
    public interface HttpResult {
        /**
         * 网络请求成功回调函数
         * @param url
         * @param result
         */
        void onSuccess(String url, String result);

        /**
         * 网络请求失败函数
         * @param url
         * @param resCode
         * @param resMessage
         */
        void onFailure(String url, int resCode, String resMessage);
    }

}
