/*
 * Fetches local settings from the config center, caches them as JSON in SharedPreferences, and
 * later merges them with the network config for ConfigChannelModel. obtainLocalConfig sets its
 * in-memory flag only after a successful parse and save, so a failed request is retried on the
 * next call. freshFeatureVersion clears the flag to force another fetch. getLocalConfigFromFile
 * reads the cached map, which a caller passes to setToFrameCore.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.ConfigChannelModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 配置中心的本地设置：从配置中心取得后保存在本地，入会前推送到会议内核的配置通道
 */
public class ConfigModel {

    private static final String TAG = "ConfigModel";
    private static final String XML_NAME = "fsmeeting_local_config";
    private static final String KEY_LOCAL_CONFIG = "localConfig";

    private static final ConfigModel instance = new ConfigModel();

    /**
     * 本次运行是否已从配置中心取得本地设置
     */
    private volatile boolean isLocalConfigObtained = false;

    private ConfigModel() {
    }

    public static ConfigModel getInstance() {
        return instance;
    }

    /**
     * 从配置中心获取本地设置并保存，本次运行中只请求一次（freshFeatureVersion 后重新请求）
     */
    public void obtainLocalConfig() {
        if (isLocalConfigObtained) {
            return;
        }
        AnalysisRequest request = new AnalysisRequest();
        request.getLocalConfigFromConfigCenter(new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    String result = response.body().string();
                    ConfigNetResultDto resultDto = new Gson().fromJson(result, ConfigNetResultDto.class);
                    // A null DTO, e.g. from an empty body, leaves the flag false so the next
                    // obtainLocalConfig call tries again.
                    if (resultDto != null) {
                        saveLocalConfig(resultDto.resultToMap());
                        // Set only after the save step, so an exception thrown while reading or
                        // parsing leaves it false.
                        isLocalConfigObtained = true;
                    }
                } catch (Exception e) {
                    // Read, parse and save failures are only logged; no caller is notified.
                    Logger.error(TAG, e);
                }
            }

            @Override
            public void fail(Call call, int errorCode) {
                Logger.info(TAG, "obtainLocalConfig fail: " + errorCode);
            }
        }, new ConfigLocalRequestDto());
    }

    /**
     * 配置可能已变化（例如换了服务器），下次重新向配置中心请求
     */
    public void freshFeatureVersion() {
        isLocalConfigObtained = false;
    }

    /**
     * @return 保存在本地的设置，没有时为空表
     */
    public Map<String, String> getLocalConfigFromFile() {
        SharedPreferences share = getShare();
        String json = share == null ? null : share.getString(KEY_LOCAL_CONFIG, null);
        Map<String, String> map = null;
        if (json != null) {
            try {
                // A corrupt stored string is logged and treated as if nothing were saved.
                map = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        // Never returns null, so the result can go straight into setToFrameCore.
        return map == null ? new HashMap<>() : map;
    }

    /**
     * 把本地设置推送到会议内核的配置通道（与配置中心的网络配置合并，网络配置优先）
     */
    public void setToFrameCore(Map<String, String> localConfig) {
        Map<String, String> config = new HashMap<>();
        if (localConfig != null) {
            // Local values go in first so the network config put below overwrites any shared key:
            // local {a=1,b=2} with network {b=3} yields {a=1,b=3}.
            config.putAll(localConfig);
        }
        Map<String, String> netConfig = ConfigChannelModel.getInstance().getConfigMap();
        if (netConfig != null) {
            config.putAll(netConfig);
        }
        // The merged map is a new one, so neither input map is modified here.
        ConfigChannelModel.getInstance().setConfigByMap(config);
    }

    private void saveLocalConfig(Map<String, String> config) {
        SharedPreferences share = getShare();
        if (share != null) {
            // The whole map is stored as one JSON object string under a single key; apply()
            // persists it asynchronously.
            share.edit().putString(KEY_LOCAL_CONFIG, new Gson().toJson(config)).apply();
        }
    }

    private SharedPreferences getShare() {
        Context context = BaseApplication.getContext();
        return context == null ? null : context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
    }
}
