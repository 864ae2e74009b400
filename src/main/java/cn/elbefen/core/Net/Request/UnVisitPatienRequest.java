/*
 * Holds a doctor id with a string offset and page size for a paged request.
 */
package cn.elbefen.core.Net.Request;

public class UnVisitPatienRequest {
    public String doctorId = "";
    public String offset = "";
    public String pagesize = "";

    public UnVisitPatienRequest(String doctorId, String offset, String pagesize){
        this.doctorId = doctorId;
        this.offset = offset;
        this.pagesize = pagesize;
    }
}
