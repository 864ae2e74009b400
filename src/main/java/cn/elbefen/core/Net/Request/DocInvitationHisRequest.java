/*
 * Holds an account id, a tenant id and paging values. All are strings, so offset and pagesize
 * travel as text.
 */
package cn.elbefen.core.Net.Request;

public class DocInvitationHisRequest {
    public String docAccountId = "";
    public String tenantId = "";
    public String offset = "";
    public String pagesize = "";
    public DocInvitationHisRequest(String docAccountId,String tenantId,String offset, String pagesize){
        this.docAccountId = docAccountId;
        this.tenantId = tenantId;
        this.offset = offset;
        this.pagesize = pagesize;
    }
}
