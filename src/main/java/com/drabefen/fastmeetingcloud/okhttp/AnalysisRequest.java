/*
 * Builds and sends configuration-center, update-check and statistics requests, and asks
 * ServerManager on each call whether the public cloud or a private server is current.
 * getServerAddress stores the private configuration-center address in GlobalData, and privateUrl
 * reads it back, so on a private server it has to run before the other configuration and update
 * calls. Apart from the public update check, bodies are DTOs serialized to JSON by jsonPost. All
 * requests go through the shared enqueue of BaseOkHttpRequest, which delivers results to the given
 * HttpCallback.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigLocalRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 配置中心、升级检测与统计接口。
 * 公有云的地址取自 ServerConfig；私有服务器的地址为 getServerAddress 时使用的配置中心地址加上
 * ServerConfig 中的 PRIVATE_* 路径。
 */
public class AnalysisRequest extends BaseOkHttpRequest {

    private static final String TAG = "AnalysisRequest";
    private static final String CONFIG_SERVER_ADDRESS_PUBLIC = "/conf/v2/servers/addresses";
    private static final String CONFIG_SERVER_ADDRESS_PRIVATE = "/fmapi/servers/addresses";

    public AnalysisRequest() {
    }

    /**
     * Gson builds the body from the object's field names and by default leaves out null fields, so
     * a null companyId is not sent at all.
     */
    private static Request.Builder jsonPost(Object dto) {
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(dto));
        return new Request.Builder()
                .addHeader("Accept", "application/json")
                .post(body);
    }

    /**
     * Before getServerAddress has stored a base, this yields only the configured address for the
     * key; enqueue reports a network error if the result does not parse as a URL.
     */
    private static String privateUrl(String key) {
        String base = GlobalData.getPrivateAddress();
        return (base == null ? "" : base) + ServerConfig.getAddress(key);
    }

    /**
     * 从配置中心获取各服务的地址
     *
     * @param bpartnerServer 配置中心地址
     */
    public void getServerAddress(HttpCallback callback, ServerAddressRequestDto requestDto, String bpartnerServer) {
        String url;
        // The public cloud and private servers expose the address list under different paths.
        if (ServerManager.getInstance().isCurFMServer()) {
            url = bpartnerServer + CONFIG_SERVER_ADDRESS_PUBLIC;
        } else {
            // 私有服务器的配置中心地址，之后的配置与升级请求以它为前缀
            GlobalData.setPrivateAddress(bpartnerServer);
            url = bpartnerServer + CONFIG_SERVER_ADDRESS_PRIVATE;
        }
        enqueue(url, jsonPost(requestDto), callback);
    }

    /**
     * 升级检测：公有云以表单字段 content 发送 JSON，私有服务器直接发送 JSON
     */
    public void getUpdateRequest(HttpCallback callback, UpdateRequestDto requestDto) {
        // The same JSON text is either wrapped as one form field or, on a private server, produced
        // again by jsonPost.
        String json = new Gson().toJson(requestDto);
        if (ServerManager.getInstance().isCurFMServer()) {
            FormBody body = new FormBody.Builder().add("content", json).build();
            // This form request carries no Accept header, unlike the JSON requests.
            enqueue(ServerConfig.getAddress("ANALYSIS_CHECK_UPDATE"), new Request.Builder().post(body), callback);
        } else {
            enqueue(privateUrl("PRIVATE_CONFIG_CHECKUPDATE"), jsonPost(requestDto), callback);
        }
    }

    /**
     * 配置中心的网络配置
     */
    public void getNetConfigFromConfigCenter(HttpCallback callback, ConfigNetRequestDto requestDto) {
        // Only the address differs by server kind; the body is the same JSON in both cases.
        String url = ServerManager.getInstance().isCurFMServer()
                ? ServerConfig.getAddress("CONFIG_QUERY_NETFEATURES") : privateUrl("PRIVATE_CONFIG_NETFEATURES");
        enqueue(url, jsonPost(requestDto), callback);
    }

    /**
     * 配置中心的本地设置
     */
    public void getLocalConfigFromConfigCenter(HttpCallback callback, ConfigLocalRequestDto requestDto) {
        String url = ServerManager.getInstance().isCurFMServer()
                ? ServerConfig.getAddress("CONFIG_QUERY_LOCALFEATURES") : privateUrl("PRIVATE_CONFIG_LOCALFEATURES");
        enqueue(url, jsonPost(requestDto), callback);
    }

    /**
     * 上传回声检测结果，结果只记录日志
     */
    public void uploadAudioEcho(AudioEchoInfo audioEchoInfo) {
        // Always posts to the public-cloud address, even when a private server is current.
        // Outcomes are only logged, and enqueue closes the response after success returns.
        enqueue(ServerConfig.getAddress("ANALYSIS_POST_ECHO"), jsonPost(audioEchoInfo), new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                Logger.info(TAG, "upload audio echo success");
            }

            @Override
            public void fail(Call call, int errorCode) {
                Logger.info(TAG, "upload audio echo fail: " + errorCode);
            }
        });
    }
}
