/*
 * JSON shape of a system notice. MessageCustomUtil counts a SYS_NOTICE message as displayable only
 * when content.info.doctor.content is non-empty, and uses that same string as the list preview.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module;

public class SystemNoticeInfo {
    public int show = 1;
    public String type = "";
    public Content content = new Content();

    public class Content {
        public int status = -1;
        public Info info = new Info();
    }

    public class Info {
        public Doctor doctor = new Doctor();
    }

    public class Doctor {
        public String url = "";
        public String subject = "";
        public String title = "";
        public String content = "";
    }
}
