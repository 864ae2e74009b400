package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module;

/**
 * Payload of a PRECONSULTATION card: the questionnaire's name, template and question ids.
 */
public class PreConsultationInfo {
    public int show = 1;
    public String type = "";
    public Content content = new Content();

    public class Content {
        public String questionName = "";
        public String templateId = "";
        public String questionId = "";
    }
}
