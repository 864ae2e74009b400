package com.tencent.qcloud.tim.uikit.modules.info;

/**
 * The common head of every custom message payload {show, type, content{type}}, read first to tell
 * the payloads apart.
 */
public class MessageCustomInfo {
    public int show = 1;
    public String type = "";
    public Content content = new Content();

    public class Content {
        public String type = "";
    }
}
