/*
 * Plain data holder with public fields for an order-like record covering goods, prices, payment,
 * refund and logistics details.
 */
package cn.elbefen.core.Module.teletext;

public class TeletextCardInfo {
    /**
     * Every string starts as "" and every int as 0, so a freshly constructed instance has no null
     * fields until something assigns one.
     */
    public String address = "";
    public int count = 0;
    public String createTime = "";
    public String departmentCode = "";
    public String departmentName = "";
    public String doctorName = "";
    public String goodsName = "";
    public String id = "";
    public int isDelete = 0;
    public String logistics = "";
    public String logisticsNo = "";
    public String orderNo = "";
    public String orgId = "";
    public String orgName = "";
    public String payTime = "";
    public int price = 0;
    public int refundStatus = 0;
    public int status = 0;
    public int totalPrice = 0;
    public String refundTime = "";
    public String tenantId = "";
    public String title = "";
    public String userId = "";
    public String visitNum = "";
}
