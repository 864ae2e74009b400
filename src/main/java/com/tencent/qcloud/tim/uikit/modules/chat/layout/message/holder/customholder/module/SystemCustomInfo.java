/*
 * Models system and status-change custom messages. MessageCustomUtil reads content.info.doctor as
 * the text to show, and reads content.status to decide visibility and whether a consultation has
 * ended. The toString methods nest, so printing the outer object also prints Content and Info with
 * every field.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module;

public class SystemCustomInfo {
    public int show = 1;
    public String type = "";
    public Content content = new Content();

    public class Content {
        /**
         * -1 is the starting value. The status checks in MessageCustomUtil test only 2, 3, 5 and
         * 6, so -1 counts as a shown, unfinished status.
         */
        public int status = -1;
        public Info info = new Info();

        @Override
        public String toString() {
            return "Content{" +
                    "status=" + status +
                    ", info=" + info +
                    '}';
        }
    }

    public class Info {
        public String doctor = "";
        public String user = "";
        public String tenantId = "";
        public String tenantName = "";

        @Override
        public String toString() {
            return "Info{" +
                    "doctor='" + doctor + '\'' +
                    ", user='" + user + '\'' +
                    ", tenantId='" + tenantId + '\'' +
                    ", tenantName='" + tenantName + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SystemCustomInfo{" +
                "show=" + show +
                ", type='" + type + '\'' +
                ", content=" + content +
                '}';
    }
}
