/*
 * Holds one visit record's doctor, organization, department and visit identifiers and names, each
 * starting as an empty string.
 */
package cn.elbefen.core.Module.Patient;

public class PatientVisitRecordInfo {

    public String doctorId = "";
    public String doctorName = "";
    public String id = "";
    public String orgId = "";
    public String orgName = "";
    public String tenantDeptId = "";
    public String tenantDeptName = "";
    public String visitNumber = "";
}
