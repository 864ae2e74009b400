/*
 * A Gson model holding the single expiry-reminder text.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 产品到期提醒，remindInfo 为空表示无需提醒
 */
public class ProductInfo {
    private String remindInfo;

    public String getRemindInfo() {
        return remindInfo;
    }
}
