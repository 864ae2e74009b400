/*
 * JSON shape of a protection-plan card; MessageCustomUtil parses it for the ENSUREPLANTJ type and
 * shows content.setMealName in the conversation list. Every content field is a string.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module;

public class SecurityProgramInfo {
    public int show = 1;
    public String type = "";
    public Content content = new Content();

    public class Content {
        public String totalPriceDiss = "";
        public String validPeriodStr = "";
        public String setMealName = "";
        public String orgId = "";
        public String setMealId = "";
        public String doctorId = "";
    }
}
