/*
 * Holds a doctor id and a tenant id, both set by the constructor.
 */
package cn.elbefen.core.Net.Request;

public class VideoPraiseCountRequest {
    public String doctorId;
    public String tenantId;

    public VideoPraiseCountRequest(String doctorId, String tenantId) {
        this.doctorId = doctorId;
        this.tenantId = tenantId;
    }
}
