/*
 * Holds a doctor id and a tenant id. The no-argument constructor leaves both null for callers to
 * fill.
 */
package cn.elbefen.core.Net.Request;

public class VideoOnLineRequest {
    public String doctorId;
    public String tenantId;
    public VideoOnLineRequest() {
    }

    public VideoOnLineRequest(String doctorId, String tenantId) {
        this.doctorId = doctorId;
        this.tenantId = tenantId;
    }
}
