/*
 * Holds the outcome of an update check: whether a newer version exists, whether the update may be
 * skipped, and the title, description, link and version to present. Every field except
 * hasNewVersion has a setter; hasNewVersion only has a getter here.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/**
 * 升级检测的结果
 */
public class UpdateResultDto {
    private boolean hasNewVersion;
    /**
     * true 可选升级，false 强制升级
     */
    private boolean optionalUpdate;
    private String title;
    private String desc;
    private String updateUrl;
    private String newVersion;

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public boolean isOptionalUpdate() {
        return optionalUpdate;
    }

    public void setOptionalUpdate(boolean optionalUpdate) {
        this.optionalUpdate = optionalUpdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
