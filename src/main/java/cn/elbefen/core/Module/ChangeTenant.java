/*
 * Carries a doctor account id, a tenant id and a URL together; the constructor stores all three as
 * given.
 */
package cn.elbefen.core.Module;

public class ChangeTenant {
    public String docAccountId;
    public String tenantId;
    public String url;


    public ChangeTenant(String docAccountId, String tenantId, String url) {
        this.docAccountId = docAccountId;
        this.tenantId = tenantId;
        this.url = url;
    }
}
