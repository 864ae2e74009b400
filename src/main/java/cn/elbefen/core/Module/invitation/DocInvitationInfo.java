/*
 * Holds a tenant's invitation details as six strings, each starting empty rather than null.
 */
package cn.elbefen.core.Module.invitation;

public class DocInvitationInfo {
    public String fullTenantDomainName = "";
    public String invitationUrl = "";
    public String inviteCode = "";
    public String tenantDomainName = "";
    public String tenantId = "";
    public String tenantName = "";
}
