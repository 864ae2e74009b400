/*
 * Holds a single patient id, set by the constructor.
 */
package cn.elbefen.core.Net.Request;

public class SendToMemberRequest {
    public String patientId = "";
    public SendToMemberRequest(String patientId){
        this.patientId = patientId;
    }
}
