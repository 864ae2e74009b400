/*
 * Holds an account id and a tenant id, both set by the constructor.
 */
package cn.elbefen.core.Net.Request;

public class SearchDocAccountTenantsRequest {
    public String docAccountId = "";
    public String tenantId = "";

    public SearchDocAccountTenantsRequest(String docAccountId, String tenantId){
        this.docAccountId = docAccountId;
        this.tenantId = tenantId;
    }
}
