/*
 * Holds a single visit number, the same shape as GetByVisitNumberRequest.
 */
package cn.elbefen.core.Net.Request;

public class GetPatientVisitIdRequest {
    public String visitNumber = "";
    public GetPatientVisitIdRequest(String visitNumber){
        this.visitNumber = visitNumber;
    }
}
