/*
 * Request body for the tenant search, carrying only the hospital name.
 */
package cn.elbefen.sso.model;

/**
 * 按医院名称搜索租户
 */
public class HostNamerequest {
    public String tenantName;

    public HostNamerequest(String tenantName) {
        this.tenantName = tenantName;
    }
}
