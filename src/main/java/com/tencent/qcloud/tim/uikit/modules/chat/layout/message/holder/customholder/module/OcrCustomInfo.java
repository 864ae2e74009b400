package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module;

/**
 * Payload of an OCR record message. content.type "2" is a check report, anything else an
 * inspection; url is the file id of the scanned record.
 */
public class OcrCustomInfo {
    public int show = 1;
    public String type = "";
    public Content content = new Content();

    public class Content {
        public String recordName = "";
        public String hospitalName = "";
        public String recordTime = "";
        public String url = "";
        public String recordId = "";
        public String type = "";
    }
}
