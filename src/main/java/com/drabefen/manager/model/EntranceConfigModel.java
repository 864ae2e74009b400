/*
 * Asks the current meeting server, taken from cached login data or else the first default server,
 * for its entrance settings with an empty-form POST, and reports the server type and address list
 * to a ConfigCenterCallBack. Success means only that a non-empty address was read. The callback
 * runs on the caller's thread when no server is known, and otherwise on an OkHttp worker thread.
 */
package com.drabefen.manager.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigCenterCallBack;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * [入口配置] 向当前会议服务器询问它属于公有云还是私有云，以及配置中心的地址：
 * POST http://host:port/meetingcore/entrance，返回 {"resCode":0,"server":"public|private","address":"url;url"}。
 * 服务器不提供入口配置(老的私有云服务器)或无法连接时 isSuccess 为 false。
 */
public class EntranceConfigModel {
    private static final String TAG = "EntranceConfigModel";
    private static final String METHOD_ENTRANCE = "/meetingcore/entrance";

    private static EntranceConfigModel instance;

    /**
     * One shared client, so requests reuse its connection pool; it allows 10 s to connect and 10 s
     * per read.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static synchronized EntranceConfigModel getInstance() {
        if (instance == null) {
            instance = new EntranceConfigModel();
        }
        return instance;
    }

    private EntranceConfigModel() {
    }

    public void requestEntranceConfig(final ConfigCenterCallBack callBack) {
        String server = getCurServer();
        if (server == null) {
            // With no server to ask, this reports failure at once without sending a request.
            callBack.onConfigCenterResult(false, null, null);
            return;
        }
        Request request = new Request.Builder()
                .url("http://" + server + METHOD_ENTRANCE)
                .post(new FormBody.Builder().build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info(TAG, "requestEntranceConfig fail: " + e.getMessage());
                callBack.onConfigCenterResult(false, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String serverType = null;
                String address = null;
                try {
                    // A non-2xx status or a missing body leaves both values null; JSON that is not
                    // an object is ignored the same way.
                    if (response.isSuccessful() && response.body() != null) {
                        JsonElement json = JsonParser.parseString(response.body().string());
                        if (json.isJsonObject()) {
                            JsonObject result = json.getAsJsonObject();
                            serverType = string(result, "server");
                            address = string(result, "address");
                        }
                    }
                } catch (Exception e) {
                    // Values read before the exception are kept, so serverType can be set while
                    // address is null.
                    Logger.error(TAG, e);
                } finally {
                    // Closing the response frees its connection on every path.
                    response.close();
                }
                // resCode is not read; for example, {"server":"private","address":""} gives
                // isSuccess false with serverType "private".
                boolean isSuccess = address != null && !address.isEmpty();
                Logger.info(TAG, "requestEntranceConfig server = " + serverType + ", address = " + address);
                callBack.onConfigCenterResult(isSuccess, serverType, address);
            }
        });
    }

    /**
     * 会议核心登录参数中的当前服务器 "host:port"，未设置时为默认服务器
     */
    private static String getCurServer() {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // The cached address is used only when setServerAddr is true and the address is non-empty;
        // otherwise the first entry of lsDefServer is used, or null when that list is empty.
        if (loginParam.setServerAddr && loginParam.lastServerAddr != null && !loginParam.lastServerAddr.isEmpty()) {
            return loginParam.lastServerAddr;
        }
        ClientConfig clientConfig = ConfConfig.getInstance().readClientConfig();
        return clientConfig.lsDefServer.length > 0 ? clientConfig.lsDefServer[0] : null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // A missing key or JSON null gives null, and a number is returned as its text; an object
        // or array throws, which onResponse catches.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
