/*
 * Builds update-check request DTOs from the app's current key, platform name, version name and
 * update language, through one eagerly created shared instance. Each call makes a new DTO, so the
 * values are read fresh every time.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.fastmeetingcloud.util.NetParamsUtils;

/**
 * 组装升级检测请求
 */
public class UpdateCenterModel {

    private static final UpdateCenterModel instance = new UpdateCenterModel();

    private UpdateCenterModel() {
    }

    public static UpdateCenterModel getInstance() {
        return instance;
    }

    /**
     * @param companyId 企业 id，未知时为 null
     */
    public UpdateRequestDto getUpdateRequestDto(Integer companyId) {
        // companyId is passed through unchanged; null is allowed, and Gson then leaves the key out
        // of the JSON body.
        return new UpdateRequestDto(NetParamsUtils.get().getAppkey(), DevicePlatform.getPlatformName(),
                AppUtils.getAppVersionName(), AppUtils.getAcceptLanguageForUpdate(), companyId);
    }
}
