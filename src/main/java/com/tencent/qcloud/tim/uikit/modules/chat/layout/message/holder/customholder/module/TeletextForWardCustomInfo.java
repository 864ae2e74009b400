/*
 * Models a forwarded prescription message. Content carries an id and an Info with the tenant,
 * doctor and patient ids, the recipe id list, the visit number, opinion, group and signature
 * fields.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module;

import java.util.ArrayList;
import java.util.List;

public class TeletextForWardCustomInfo {
    public int show = 1;
    public String type = "";
    public Content content = new Content();

    public class Content {
        public String id = "";
        public Info info = new Info();
    }

    public class Info {
        public String tenantId = "";
        public String doctorId = "";
        public String patientId = "";
        public List<String> recipeIds = new ArrayList<>();
        public String visitNumber = "";
        public String type = "";
        public String opinion = "";
        public String groupId = "";
        public String tenantName = "";
        /**
         * A boxed Integer, so unlike the int fields it can hold null; it starts at 1.
         */
        public Integer dispensingWay = 1;
        public String reviewDoctorSignature = "";
    }
}
