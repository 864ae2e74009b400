/*
 * JSON body for the live-state change; Gson serializes these fields, and disconnectedTime stays
 * empty because the constructor never sets it.
 */
package cn.elbefen.framework.trtc.net;

public class  ChangeLiveStateRequest {
    String disconnectedTime = "";
    String resource = "";
    String roomId = "";
    int status = 0;

    public ChangeLiveStateRequest(String resource,String roomId,int status) {
        this.resource = resource;
        this.roomId = roomId;
        this.status = status;
    }
}
