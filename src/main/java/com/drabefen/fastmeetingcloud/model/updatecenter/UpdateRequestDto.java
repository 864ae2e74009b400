/*
 * Carries the five values of an update-check request. AnalysisRequest serializes it with Gson,
 * which names JSON keys after these fields, so renaming a field changes what the server receives.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/**
 * 升级检测的请求内容
 */
public class UpdateRequestDto {
    private String appkey;
    private String platform;
    private String curversion;
    private String language;
    /**
     * Boxed so that it can be null; by default Gson omits a null field from the JSON.
     */
    private Integer companyId;

    public UpdateRequestDto(String appkey, String platform, String curversion, String language, Integer companyId) {
        this.appkey = appkey;
        this.platform = platform;
        this.curversion = curversion;
        this.language = language;
        this.companyId = companyId;
    }

    public String getCurversion() {
        return curversion;
    }

    public Integer getCompanyId() {
        return companyId;
    }
}
