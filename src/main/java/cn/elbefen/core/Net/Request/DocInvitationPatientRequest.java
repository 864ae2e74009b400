/*
 * Holds a page number and a page size, both as strings, for a paged request.
 */
package cn.elbefen.core.Net.Request;

public class DocInvitationPatientRequest {
    public String currentPage = "";
    public String pageSize = "";

    public DocInvitationPatientRequest(String currentPage,String pageSize){
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
