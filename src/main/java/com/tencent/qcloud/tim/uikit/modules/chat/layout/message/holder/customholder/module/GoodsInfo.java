/*
 * JSON shape of a product card message; MessageCustomUtil parses it for the GOODS type and shows
 * content.goodsName in the conversation list.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module;

public class GoodsInfo {
    public int show = 1;
    public String type = "";
    public Content content = new Content();

    public class Content {
        public String goodsId = "";
        public String count = "";
        public String icon = "";
        public String description = "";
        public String goodsName = "";
        public double price;
    }
}
