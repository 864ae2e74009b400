/*
 * Holds a single order number, set by the constructor.
 */
package cn.elbefen.core.Net.Request;

public class TeletextRequest {
    public String orderNo = "";
    public TeletextRequest(String orderNo){
        this.orderNo = orderNo;
    }
}
