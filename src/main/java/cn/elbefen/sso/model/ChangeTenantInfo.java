/*
 * Carries the account, tenant and token details returned by a tenant switch; every field starts as
 * an empty string rather than null.
 */
package cn.elbefen.sso.model;

public class ChangeTenantInfo {
    public String displayName = "";
    public String docAccountId = "";
    public String doctorId = "";
    public String loginTime = "";
    public String tenantId = "";
    public String tenantName = "";
    public String token = "";
}
