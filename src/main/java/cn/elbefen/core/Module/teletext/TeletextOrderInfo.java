/*
 * Data holder for a single order record, with timing, payment, question and service fields set
 * through one constructor, plus two nested groups of detail fields. The constructor fills the
 * top-level fields and creates an empty Info. The patient details start from the PatientResp field
 * initializer.
 */
package cn.elbefen.core.Module.teletext;

public class TeletextOrderInfo {
    public String answerTime;
    public String assertions;
    public String createTime;
    public String doctorId;
    public String finishTime;
    public String id;
    public String images;
    public String orderNo;
    public String payTime;
    public String price;
    public String patientId;
    public String question;
    public String refundTime;
    public String serviceId;
    public String serviceName;
    public String serviceItem;
    public int status;
    public String visitNumber;
    public Info info;
    public String labelName = "";
    public String faceUrl = "";
    public PatientResp patientResp = new PatientResp();

    /**
     * Assigns each argument to the field of the same name, with no checks, so null strings pass
     * straight through; status is the only primitive, and neither info nor patientResp is a
     * parameter.
     */
    public TeletextOrderInfo(String answerTime, String assertions, String createTime, String doctorId, String finishTime,
                             String id, String images, String orderNo, String payTime, String price, String patientId,
                             String question, String refundTime, String serviceId, String serviceName, String serviceItem,
                             int status, String visitNumber,
                             String labelName,
                             String faceUrl) {
        this.answerTime = answerTime;
        this.assertions = assertions;
        this.createTime = createTime;
        this.doctorId = doctorId;
        this.finishTime = finishTime;
        this.id = id;
        this.images = images;
        this.orderNo = orderNo;
        this.payTime = payTime;
        this.price = price;
        this.patientId = patientId;
        this.question = question;
        this.refundTime = refundTime;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.serviceItem = serviceItem;
        this.status = status;
        this.visitNumber = visitNumber;
        this.labelName = labelName;
        this.faceUrl = faceUrl;
        // A new Info is created for each instance, so info is never null after construction,
        // though every field inside it starts null.
        this.info = new Info();
    }

    /**
     * Non-static inner class, so an instance needs an enclosing TeletextOrderInfo, for example
     * order.new Info() from outside this class.
     */
    public class Info {
        public String creatorId;
        public String department;
        public String departmentCode;
        public String doctorName;
        public String isDelete;
        public String itemCode;
        public String itemName;
        public String itemType;
        public String modifyTime;
        public String modifyUserId;
        public String orgId;
        public String orgName;
        public String serviceTypeCode;
        public String settlementType;
        public String tenantId;
        public String tenantName;
        public String title;
        public String titleCode;
    }

    public class PatientResp {
        /**
         * age starts at 1 and every string starts as "", so an untouched PatientResp has no null
         * fields.
         */
        public int age = 1;
        public String birthday = "";
        public String idNo = "";
        public String medicalNo = "";
        public String mobile = "";
        public String name = "";
        public String sex = "";
        public String socialIdNo = "";
        public String socialSecurityNo = "";
        public String ageShowText = "";
    }
}
