/*
 * Builds and sends JSON or form POST requests for device-info upload, config-center network and
 * local settings, server address lookup, room info and update checks. Each request is handed to
 * the inherited httpRequest with its own timeout. Every public instance method first registers the
 * caller's HttpResult through setHttpResult and then builds the URL. A URL that OkHttp rejects
 * goes straight to that callback as onFailure(url, -1, empty string), and nothing is sent. Several
 * methods pick the URL by ServerManager's isCurFMServer flag, and uploadDeviceInfoIfNeed keeps a
 * local file so unchanged device info is not uploaded again.
 */
package com.drabefen.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigLocalRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.manager.model.configCenter.DeviceInfo;
import com.drabefen.manager.model.configCenter.DeviceInfoRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.IoUtils;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AnalyticHttpRequest extends BaseHttpRequest {
    /**
     * Appended to the bpartnerServer base in getServerAddress when isCurFMServer is true;
     * CONFIG_SERVER_ADDRESS_PRIVATE is used otherwise.
     */
    private static final String CONFIG_SERVER_ADDRESS_PUBLIC = "/conf/v2/servers/addresses";
    /**
     * Serialized copy of the last device info the server accepted, kept in the app's files
     * directory and read and written only by uploadDeviceInfoIfNeed through IoUtils. It is
     * computed when the class loads, so BaseApplication's context must already exist the first
     * time this class is used.
     */
    private static final String DEVICE_INFO_FILE =
            BaseApplication.getContext().getFilesDir().getAbsolutePath() + File.separator
                    + "DeviceInfo.obj";

    private static final String CONFIG_SERVER_ADDRESS_PRIVATE = "/fmapi/servers/addresses";
    /**
     * Media type for every JSON body built here; because of its charset parameter, OkHttp encodes
     * the string bodies as UTF-8.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");


    public AnalyticHttpRequest() {
    }


    /**
     * 上传设备信息
     *
     * @param deviceInfo
     * @param httpResult
     */
    public void uploadDeviceInfo(DeviceInfoRequestDto deviceInfo, HttpResult httpResult) {
        // A null argument returns silently, so the callback is never invoked and nothing is sent.
        if (deviceInfo == null || httpResult == null) {
            return;
        }
        setHttpResult(httpResult);

        Gson gson = new Gson();
        String json = gson.toJson(deviceInfo);
        Logger.debug("BaseHttpNet", json);
        // The upload URL comes whole from ServerConfig, unlike the config-center calls, which may
        // prepend a caller-supplied base.
        String method = ServerConfig.getAddress("ANALYSIS_POST_DEVICES");
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(method);
        } catch (IllegalArgumentException e) {
            httpResult.onFailure(method, -1, new String());
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        RequestBody body = RequestBody.create(JSON, json);
        builder.post(body);
        Request request = builder.build();
        int connectTimeout = 15000;
        // This is the largest timeout value in the class: 15000 here, against 3000 or 2000 in the
        // other calls.
        super.httpRequest(request, connectTimeout);
    }

    /**
     * 获取配置中心的网络配置
     *
     * @param httpResult
     */
    public void getNetConfigFromConfigCenter(HttpResult httpResult,
                                             ConfigNetRequestDto netRequestDto, String queryUrl) {
        if (httpResult == null || null == netRequestDto) {
            return;
        }
        setHttpResult(httpResult);
        String methodUrl;
        // On the public server the complete address comes from ServerConfig; otherwise queryUrl is
        // the base, e.g. queryUrl "Q" yields "Q" followed by the PRIVATE_CONFIG_NETFEATURES path.
        if (ServerManager.getInstance().isCurFMServer()) {
            methodUrl = ServerConfig.getAddress("CONFIG_QUERY_NETFEATURES");
        } else {
            methodUrl = queryUrl + ServerConfig.getAddress("PRIVATE_CONFIG_NETFEATURES");
        }
        int connectTimeout = 3000;
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(methodUrl);
        } catch (IllegalArgumentException e) {
            httpResult.onFailure(methodUrl, -1, new String());
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");

        Gson gson = new Gson();
        String json = gson.toJson(netRequestDto);
        RequestBody body = RequestBody.create(JSON, json);
        builder.post(body);
        Request request = builder.build();
        super.httpRequest(request, connectTimeout);
    }

    /**
     * 获取配置中心的本地设置
     *
     * @param httpResult
     */
    public void getLocalConfigFromConfigCenter(HttpResult httpResult,
                                               ConfigLocalRequestDto localRequestDto,
                                               String queryUrl) {
        if (httpResult == null || null == localRequestDto) {
            return;
        }
        setHttpResult(httpResult);
        String methodUrl;

        // Same URL choice as getNetConfigFromConfigCenter, using the LOCALFEATURES keys instead.
        if (ServerManager.getInstance().isCurFMServer()) {
            methodUrl = ServerConfig.getAddress("CONFIG_QUERY_LOCALFEATURES");
        } else {
            methodUrl = queryUrl + ServerConfig.getAddress("PRIVATE_CONFIG_LOCALFEATURES");
        }

        int connectTimeout = 3000;
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(methodUrl);
        } catch (IllegalArgumentException e) {
            httpResult.onFailure(methodUrl, -1, new String());
            return;
        }

        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");

        Gson gson = new Gson();
        String json = gson.toJson(localRequestDto);
        RequestBody body = RequestBody.create(JSON, json);
        builder.post(body);
        Request request = builder.build();
        super.httpRequest(request, connectTimeout);
    }

    /**
     * 获取可用的公有或私有服务器
     *
     * @param httpResult               回调接口
     * @param serverAddressRequestDto 请求服务器地址的对象
     * @param bpartnerServer           PartnerServer的地址
     */
    public void getServerAddress(HttpResult httpResult,
                                 ServerAddressRequestDto serverAddressRequestDto,
                                 String bpartnerServer) {
        if (httpResult == null || null == serverAddressRequestDto) {
            return;
        }
        setHttpResult(httpResult);
        String methodUrl;

        // bpartnerServer is the base in both branches and only the path differs, e.g. base "B"
        // gives "B/conf/v2/servers/addresses" on the public server and "B/fmapi/servers/addresses"
        // otherwise.
        if (ServerManager.getInstance().isCurFMServer()) {
            methodUrl = bpartnerServer + CONFIG_SERVER_ADDRESS_PUBLIC;
        } else {
            methodUrl = bpartnerServer + CONFIG_SERVER_ADDRESS_PRIVATE;
        }

        int connectTimeout = 3000;
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(methodUrl);
        } catch (IllegalArgumentException e) {
            httpResult.onFailure(methodUrl, -1, new String());
            return;
        }

        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");

        Gson gson = new Gson();
        String json = gson.toJson(serverAddressRequestDto);
        RequestBody body = RequestBody.create(JSON, json);
        builder.post(body);
        Request request = builder.build();
        super.httpRequest(request, connectTimeout);
    }


    /**
     * 上传设备信息（与已保存的设备信息不同时才上传）
     */
    public static void uploadDeviceInfoIfNeed(long bpartnerServerId) {
        // Freshly built device info to compare with the saved copy; it is final because the
        // success callback writes it to disk later.
        final DeviceInfo deviceInfo = new DeviceInfo();
        Logger.debug("BaseHttpNet", deviceInfo.toString());
        Object object = IoUtils.readObject(new File(DEVICE_INFO_FILE));
        DeviceInfo savedDeviceInfo = null;
        // If readObject returns null or something other than a DeviceInfo, savedDeviceInfo stays
        // null, the equality check below fails and an upload follows.
        if (null != object && object instanceof DeviceInfo) {
            savedDeviceInfo = (DeviceInfo) object;
        }

        // Matching info ends the call before any request is made, so an unchanged device uploads
        // at most once per accepted save.
        if (deviceInfo.equals(savedDeviceInfo)) {
            Logger.debug("BaseHttpNet", "old and new info equal, return");
            return;
        }
        Logger.debug("BaseHttpNet",
                null != savedDeviceInfo ? savedDeviceInfo.toString() : "savedDeviceInfo is null");

        AnalyticHttpRequest deviceHttpRequest = new AnalyticHttpRequest();
        DeviceInfoRequestDto deviceInfoRequestDto = new DeviceInfoRequestDto(
                bpartnerServerId);

        deviceHttpRequest.uploadDeviceInfo(deviceInfoRequestDto, new HttpResult() {
            @Override
            public void onSuccess(String requestUrl, String responseContent) {
                try {
                    Gson gson = new Gson();
                    Logger.debug("BaseHttpNet", "responseContent = " + responseContent);
                    Map<String, String> result = gson.fromJson(responseContent,
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                    // The file is written only when the response JSON has "code" equal to the
                    // string "0". For example, {"code":"0"} saves it, while {"code":"1"}, a
                    // missing code or an onFailure call leaves it unchanged, so the next call
                    // uploads again.
                    if (result != null && result.get("code") != null && result.get("code").equals(
                            "0")) {
                        Logger.info("BaseHttpNet", "upload device info success");
                        IoUtils.writeObject(deviceInfo, new File(DEVICE_INFO_FILE));
                    }
                } catch (Exception e) {
                    // Parse or write errors are logged and swallowed; the saved file then stays as
                    // it was.
                    Logger.error("BaseHttpNet", e);
                }
            }

            @Override
            public void onFailure(String requestUrl, int errorCode, String errorMsg) {
                Logger.info("BaseHttpNet", "upload is error = " + errorCode);
            }
        });
    }

    /**
     * 获取房间信息
     *
     * @param httpResult
     * @param roomId
     */
    public void getRoomInfo(HttpResult httpResult, String roomId) {
        // Only the callback is checked; roomId goes into the form as given.
        if (httpResult == null) {
            return;
        }
        setHttpResult(httpResult);
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("roomId", roomId);
        String method = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO_NEW");
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(method);
        } catch (IllegalArgumentException e) {
            httpResult.onFailure(method, -1, new String());
            return;
        }
        // The request actually sent is built from this second builder, carrying the form body and
        // an Authorization header from getHeader for the same URL.
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(method);
        RequestBody body = bodyBuilder.build();
        if (body != null) {
            requestBuilder.post(body);
        }
        requestBuilder.addHeader("Authorization", getHeader(method));
        Request request = requestBuilder.build();
        // Shortest timeout value in this class.
        int connectTimeout = 2000;
        super.httpRequest(request, connectTimeout);
    }




    /**
     * 用于升级的post方法
     *
     * @param httpResult
     */
    public void getUpdateRequest(HttpResult httpResult, UpdateRequestDto updateRequestDto,
                                 String getUrl) {
        if (httpResult == null) {
            return;
        }
        setHttpResult(httpResult);
        // A null DTO returns after the callback is registered, without sending a request or
        // calling the callback.
        if (updateRequestDto != null) {
            RequestBody body;
            String method;
            Gson gson = new Gson();
            String json;
            // On the public server, the DTO's JSON is wrapped as a single form field named content
            // and posted to the ANALYSIS_CHECK_UPDATE address. Otherwise the raw JSON is the body,
            // and getUrl is the base for the private path.
            if (ServerManager.getInstance().isCurFMServer()) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                json = gson.toJson(updateRequestDto);
                bodyBuilder.add("content", json);
                body = bodyBuilder.build();
                method = ServerConfig.getAddress("ANALYSIS_CHECK_UPDATE");
            } else {
                json = gson.toJson(updateRequestDto);
                body = RequestBody.create(JSON, json);
                method = getUrl + ServerConfig.getAddress("PRIVATE_CONFIG_CHECKUPDATE");
            }


            Request.Builder requestBuilder = new Request.Builder();
            try {
                requestBuilder.url(method);
            } catch (IllegalArgumentException e) {
                httpResult.onFailure(method, -1, new String());
                return;
            }

            // Unlike the other JSON calls, no Accept or Content-Type header is added here; the
            // body's own media type is the only content hint.
            requestBuilder.addHeader("connection", "close");
            requestBuilder.post(body);
            Request request = requestBuilder.build();
            int connectTimeout = 3000;
            super.httpRequest(request, connectTimeout);
        }
    }

}
