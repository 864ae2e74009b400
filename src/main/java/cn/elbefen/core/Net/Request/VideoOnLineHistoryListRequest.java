/*
 * Holds doctor and tenant ids with integer paging. The constructor takes currentPage first and
 * pageSize third, with the doctor id between them.
 */
package cn.elbefen.core.Net.Request;

public class VideoOnLineHistoryListRequest {
    public int currentPage;
    public String doctorId;
    public int pageSize;
    public String tenantId;

    public VideoOnLineHistoryListRequest(int currentPage, String doctorId, int pageSize, String tenantId) {
        this.currentPage = currentPage;
        this.doctorId = doctorId;
        this.pageSize = pageSize;
        this.tenantId = tenantId;
    }
}
