/*
 * Holds a patient id and a visit number in package-private fields, so only code in this package
 * can read them directly.
 */
package cn.elbefen.core.Net.Request;

public class CheckTalkRequest {
    String patientId = "";
    String visitNumber = "";
    public CheckTalkRequest(String patientId, String visitNumber){
        this.patientId = patientId;
        this.visitNumber = visitNumber;
    }
}
