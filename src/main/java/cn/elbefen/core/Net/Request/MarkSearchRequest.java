/*
 * Holds an executor id and a status. Paging stays at page 1 with page size 1 unless set
 * afterwards.
 */
package cn.elbefen.core.Net.Request;

public class MarkSearchRequest {
    public int currentPage = 1;
    public int pageSize = 1;
    public int status = 2;

    public String executorId = "";
    public MarkSearchRequest(String executorId, int status){
        this.executorId = executorId;
        this.status = status;
    }
}
