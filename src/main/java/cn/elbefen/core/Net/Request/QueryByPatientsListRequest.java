/*
 * Holds a patient id plus date, department, organisation, paging and resource filters. The
 * constructor sets only patientId; the rest stay empty strings.
 */
package cn.elbefen.core.Net.Request;

public class QueryByPatientsListRequest {
    public String patientId = "";
    public String date = "";
    public String deptId = "";
    public String offset = "";
    public String organId = "";
    public String pagesize = "";
    public String resourceId = "";
    public String resourceType = "";
    public QueryByPatientsListRequest(String patientId){
        this.patientId = patientId;
    }
}
