/*
 * Holds an order a doctor creates for a patient. Count, price and totalPrice are ints; the rest
 * are strings.
 */
package cn.elbefen.core.Net.Request;

public class TeletextCreateByDocRequest {
    public int count = 1;
    public String goodsName = "";
    public String images = "";
    public String patientId = "";
    public int price = 1;
    public String question = "";
    public String serviceId = "";
    public int totalPrice = 1;
    public String userId = "";
    public String orgId = "";
    /**
     * totalPrice is stored as given, not computed from count and price. For example, count 2 and
     * price 50 still keep whatever totalPrice the caller passes.
     */
    public TeletextCreateByDocRequest(int count, String goodsName, String images, String patientId, int price, String question, String serviceId, int totalPrice,String userId,String orgId){
        this.count = count;
        this.goodsName = goodsName;
        this.images = images;
        this.patientId = patientId;
        this.price = price;
        this.question = question;
        this.serviceId = serviceId;
        this.totalPrice = totalPrice;
        this.userId = userId;
        this.orgId = orgId;
    }
}
