/*
 * Read-only holder of a pass-through push message whose fields have no setters, so they are set
 * only by reflective parsing. Each getter returns null for a field absent from the message.
 */
package cn.elbefen.sso.model;

/**
 * 透传消息内容
 */
public class PushModel {
    private String title;
    private String content;
    private String groupId;
    private String patientId;
    private String patientName;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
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
