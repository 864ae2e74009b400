/*
 * Holds a group id and an integer type, which defaults to 0.
 */
package cn.elbefen.core.Net.Request;

public class RemindPatientMsgRequest {
    public String groupId = "";
    public int type = 0;

    public RemindPatientMsgRequest(String groupId,int type){
        this.groupId = groupId;
        this.type = type;
    }
}
