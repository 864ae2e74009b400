/*
 * Holds one session status, given as a string rather than a numeric code.
 */
package cn.elbefen.core.Net.Request;

public class HitchDiagnosisSessionRequest {
    public String sessionStatus = "";

    public HitchDiagnosisSessionRequest(String sessionStatus){
        this.sessionStatus = sessionStatus;
    }
}
