/*
 * Three string values set once by the constructor and read back through getters; no method changes
 * them afterwards, and null passes through unchecked.
 */
package cn.elbefen.declare.data;

/**
 * The chat room a tapped push notification opens.
 */
public class PushChatRoomInfo {
    private String groupId;
    private String patientId;
    private String patientName;

    public PushChatRoomInfo(String groupId, String patientId, String patientName) {
        this.groupId = groupId;
        this.patientId = patientId;
        this.patientName = patientName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }
}
