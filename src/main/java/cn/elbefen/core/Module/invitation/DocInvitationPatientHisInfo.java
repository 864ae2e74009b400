package cn.elbefen.core.Module.invitation;

/**
 * Fields mirror the sample payload in the block comment below, and the strings default to empty.
 */
public class DocInvitationPatientHisInfo {
    /*
    "createTime": "string",
          "doctorId": "string",
          "headImg": "string",
          "id": "string",
          "isDelete": "string",
          "memberId": "string",
          "modifyTime": "string",
          "nickname": "string",
          "patientId": "string",
          "patientName": "string",
          "phone": "string",
          "status": 0,
          "tenantId": 0
    * */

    public String createTime = "";
    public String doctorId = "";
    public String headImg = "";
    public String id = "";
    public String isDelete = "";
    public String memberId = "";
    public String modifyTime = "";
    public String nickname = "";
    public String patientId = "";
    public String patientName = "";
    public String phone = "";
    /**
     * status and tenantId are ints to match the numeric sample values, while isDelete stays a
     * string.
     */
    public int status = 0;
    public int tenantId = 0;
}
