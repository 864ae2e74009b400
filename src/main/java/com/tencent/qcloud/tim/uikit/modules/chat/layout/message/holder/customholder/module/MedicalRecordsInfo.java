package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module;

/**
 * Payload of a MEDICAL_RECORDS card. title is the patient's name, shown as "<title>的病历".
 */
public class MedicalRecordsInfo {
    public int show = 1;
    public String type = "";
    public Content content = new Content();

    public class Content {
        public String title = "";
        public String diagnosis = "";
        public String mainComplaint = "";
        public String visitNumber = "";
        public String ageShow = "";
        public String gender = "";
    }
}
