/*
 * Holds appointment type, department, organization and patient ids and names, each starting as an
 * empty string rather than null.
 */
package cn.elbefen.core.Module.Patient;

public class GetByVisitNumberInfo {
    public String apptType = "";
    public String deptId = "";
    public String deptName = "";
    public String organId = "";
    public String organName = "";
    public String patientId = "";
    public String patientName = "";
}
