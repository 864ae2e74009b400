/*
 * Describes one pre-consultation template record, with its audit fields and two lists of linked
 * objects, depts and diseases. Both lists hold inner ConsultationInfo entries. The outer and inner
 * constructors only copy their arguments into fields and validate nothing.
 */
package cn.elbefen.core.Module.preConsultation;

import java.util.ArrayList;
import java.util.List;

public class PreConsultationInfo {
    public String id;
    public String tenantId;
    public String orgId;
    public String category;
    public String name;
    public String visitType;
    public String weight;
    public String questionId;
    public boolean isAutoSendQuestion;
    public String status;
    public String qrCodeFile;
    public boolean isDelete;
    public String creatorId;
    public String creatorName;
    public String modifyUserId;
    public String modifyUserName;
    public String createTime;
    public String modifyTime;
    /**
     * The empty-list defaults hold only when the object is created without this constructor. The
     * constructor replaces both lists with its arguments, so passing null leaves them null.
     */
    public List<ConsultationInfo> depts = new ArrayList<ConsultationInfo>();
    public List<ConsultationInfo> diseases = new ArrayList<ConsultationInfo>();
    public String templateId;

    /**
     * Takes ArrayList rather than List for depts and diseases. It keeps those exact instances, so
     * the caller's later changes are visible here.
     */
    public PreConsultationInfo(String id, String tenantId, String orgId, String category, String name, String visitType, String weight, String questionId, boolean isAutoSendQuestion, String status, String qrCodeFile, boolean isDelete, String creatorId, String creatorName, String modifyUserId, String modifyUserName, String createTime, String modifyTime, ArrayList<ConsultationInfo> depts, ArrayList<ConsultationInfo> diseases, String templateId) {
        this.id = id;
        this.tenantId = tenantId;
        this.orgId = orgId;
        this.category = category;
        this.name = name;
        this.visitType = visitType;
        this.weight = weight;
        this.questionId = questionId;
        this.isAutoSendQuestion = isAutoSendQuestion;
        this.status = status;
        this.qrCodeFile = qrCodeFile;
        this.isDelete = isDelete;
        this.creatorId = creatorId;
        this.creatorName = creatorName;
        this.modifyUserId = modifyUserId;
        this.modifyUserName = modifyUserName;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.depts = depts;
        this.diseases = diseases;
        this.templateId = templateId;
    }

    /**
     * A non-static inner class, so Java code must create it through an enclosing instance, as in
     * info.new ConsultationInfo(...). objType, objId and objName are free strings, and nothing
     * here limits their values.
     */
    public class ConsultationInfo {
        public String id;
        public String tenantId;
        public String orgId;
        public String templateId;
        public String objType;
        public String objId;
        public String objName;
        public String createTime;

        public ConsultationInfo(String id, String tenantId, String orgId, String templateId, String objType, String objId, String objName, String createTime) {
            this.id = id;
            this.tenantId = tenantId;
            this.orgId = orgId;
            this.templateId = templateId;
            this.objType = objType;
            this.objId = objId;
            this.objName = objName;
            this.createTime = createTime;
        }
    }

}
