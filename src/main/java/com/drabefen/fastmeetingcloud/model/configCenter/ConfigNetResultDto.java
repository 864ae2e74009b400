/*
 * Gson target for a config-center reply whose result object maps setting names to values.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置中心返回的配置：{"code":0,"result":{"名称":"值", ...}}
 */
public class ConfigNetResultDto {
    private Map<String, String> result;

    /**
     * @return 配置项，没有时为空表
     */
    public Map<String, String> resultToMap() {
        // Returns a fresh copy that callers may modify freely; a missing result gives an empty
        // map.
        return result == null ? new HashMap<>() : new HashMap<>(result);
    }
}
