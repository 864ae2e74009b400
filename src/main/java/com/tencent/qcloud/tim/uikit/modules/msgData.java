package com.tencent.qcloud.tim.uikit.modules;

/**
 * Plain data holder. price is a display string that already includes the currency symbol.
 */
public class msgData {
    /**
     * goodsId : 申请退费订单id:订单商品项特有id
     * roomId : 诊疗室房间id
     * tenantId : 租户id
     * liveRecordId : 直播流id
     * goodsName : 商品名称
     * price : 商品价格（带￥符号）
     * goodsPicture : 商品图片
     */

    public String goodsId;
    public String roomId;
    public int tenantId;
    public String liveRecordId;
    public String goodsName;
    public String price;
    public String goodsPicture;
}
