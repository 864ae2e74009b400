/*
 * Holds an id, organisation id, tenant id and page as strings. None has a default, so each is null
 * until the constructor runs.
 */
package cn.elbefen.core.Net.Request;

public class VideoCodeRequest {
    public String id;
    public String orgId;
    public String tenantId;
    public String page;

    public VideoCodeRequest(String id, String orgId, String tenantId, String page) {
        this.id = id;
        this.orgId = orgId;
        this.tenantId = tenantId;
        this.page = page;
    }
}
