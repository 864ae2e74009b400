/*
 * Holds a single visit number, set through the constructor.
 */
package cn.elbefen.core.Net.Request;

public class GetByVisitNumberRequest {
    public String visitNumber = "";

    public GetByVisitNumberRequest(String visitNumber){
        this.visitNumber = visitNumber;
    }
}
