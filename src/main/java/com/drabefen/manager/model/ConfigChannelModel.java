/*
 * Lazily created singleton holding string settings under its own lock. setConfigByMap merges, so
 * new keys are added, matching keys are overwritten and the rest are kept until clear;
 * getConfigMap hands out a copy.
 */
package com.drabefen.manager.model;

import java.util.HashMap;
import java.util.Map;

/**
 * [配置中心下发的网络配置] 登录后由配置中心的结果填充，入会时使用
 */
public class ConfigChannelModel {

    private static ConfigChannelModel instance;

    private final Map<String, String> configMap = new HashMap<>();

    public static synchronized ConfigChannelModel getInstance() {
        if (instance == null) {
            instance = new ConfigChannelModel();
        }
        return instance;
    }

    private ConfigChannelModel() {
    }

    public synchronized void clear() {
        configMap.clear();
    }

    public synchronized Map<String, String> getConfigMap() {
        return new HashMap<>(configMap);
    }

    public synchronized void setConfigByMap(Map<String, String> map) {
        // A null map changes nothing.
        if (map != null) {
            configMap.putAll(map);
        }
    }
}
