/*
 * Holds doctor, patient, record type and paging values, all as strings.
 */
package cn.elbefen.core.Net.Request;

public class PatientVisitRecordRequest {
    public String doctorId = "";
    public String offset = "";
    public String pagesize = "";
    public String patientId = "";
    public String type = "";
    /**
     * All five parameters are strings, so swapped arguments still compile. The order is doctorId,
     * offset, pagesize, patientId, type.
     */
    public PatientVisitRecordRequest(String doctorId, String offset, String pagesize, String patientId, String type){
        this.doctorId = doctorId;
        this.offset = offset;
        this.pagesize = pagesize;
        this.patientId = patientId;
        this.type = type;
    }
}
