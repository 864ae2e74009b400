/*
 * Plain public fields describing a private-server update offer: texts, download link, target
 * version, and whether the user may skip the update.
 */
package com.drabefen.fastmeetingcloud.model.update;

/**
 * 私有服务器（旧版）升级检测的结果
 */
public class UpdateResponse {
    public String title;
    public String desc;
    public String downloadUrl;
    public String newVersion;
    /**
     * true 可选升级，false 强制升级
     */
    public boolean optionalUpdate;
}
