/*
 * Holds a date and a resource id as strings, both set through the constructor.
 */
package cn.elbefen.core.Net.Request;

public class PatientPerDayByDoctorRequest {
    public String date = "";
    public String resourceId = "";
    public PatientPerDayByDoctorRequest(String date, String resourceId){
        this.date = date;
        this.resourceId = resourceId;
    }
}
