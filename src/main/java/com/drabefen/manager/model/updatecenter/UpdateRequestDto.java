package com.drabefen.manager.model.updatecenter;

import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.onlinecall.model.NetParamsManager;

/**
 * [检查升级的请求] 与登录模块的请求内容相同：应用 key、平台、当前版本、语言和企业 id
 */
public class UpdateRequestDto extends com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto {

    public UpdateRequestDto(Integer companyId) {
        super(NetParamsManager.getInstance().getAppkey(), DevicePlatform.getPlatformName(),
                AppUtils.getAppVersionName(), AppUtils.getAcceptLanguageForUpdate(), companyId);
    }
}
