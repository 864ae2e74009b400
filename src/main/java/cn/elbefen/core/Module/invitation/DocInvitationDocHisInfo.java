/*
 * Plain holder for one invited-doctor history entry; all seven fields are strings that start
 * empty.
 */
package cn.elbefen.core.Module.invitation;

public class DocInvitationDocHisInfo {

    public String avatarPic = "";
    public String createTime = "";
    public String docAccountId = "";
    public String mobile = "";
    public String name = "";
    public String tenantId = "";
    public String tenantName = "";
}
