package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module;

/**
 * Payload of a live status message: content.type "status_change" with the resource (account) it
 * is about.
 */
public class LiveCustomInfo {
    public int show = 1;
    public String type = "";
    public Content content = new Content();

    public class Content {
        public String type = "";
        public String resource = "";
    }
}
