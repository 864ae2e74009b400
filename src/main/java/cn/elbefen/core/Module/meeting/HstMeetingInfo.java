/*
 * Holds a status code and a status message, both as strings.
 */
package cn.elbefen.core.Module.meeting;

public class HstMeetingInfo {
    public String statusCode;
    public String statusMsg;
}
