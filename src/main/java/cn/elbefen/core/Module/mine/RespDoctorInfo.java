/*
 * Holds one doctor's profile fields plus a list of inner StaffRecordRelations entries, each of
 * which carries a tenant id and a subject name.
 */
package cn.elbefen.core.Module.mine;

import java.util.List;

public class RespDoctorInfo {
    public String id;
    public String orgId;
    public String tenantId;
    public String name;
    /**
     * This is the only field with a default; every other string starts null.
     */
    public String infoPhoto = "";
    public String infoText;
    public String infoRemark;
    public String photo;
    public String skillsTitle2Name;
    public List<StaffRecordRelations> staffRecordRelations;

    public class StaffRecordRelations {
        public String tenantId;
        public String id;
        public String tenantSubjectName;
    }
}
