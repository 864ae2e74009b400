package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module;

/**
 * Payload of a TW_WAIT_FOR_ACCEPT reminder, nested as content.info: the reminder text (doctor),
 * the tenant it belongs to and the room / patient it opens.
 */
public class QuestionRemindInfo {
    public int show = 1;
    public String type = "";
    public Content content = new Content();

    public class Content {
        public Info info = new Info();
    }

    public class Info {
        public String doctor = "";
        public String tenantName = "";
        public String tenantId = "";
        public String roomId = "";
        public String patientName = "";
        public String patientId = "";
    }
}
