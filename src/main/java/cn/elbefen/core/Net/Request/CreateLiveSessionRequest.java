/*
 * Holds the settings for creating or joining a group. It also carries lists of Doctor and Member
 * entries that callers fill after construction.
 */
package cn.elbefen.core.Net.Request;

import com.tencent.qcloud.tim.uikit.modules.info.Doctor;
import com.tencent.qcloud.tim.uikit.modules.info.Member;

import java.util.ArrayList;

public class CreateLiveSessionRequest {
    boolean createRoom = true;
    String groupName = "";
    String groupId = "";
    String faceUrl =  "http://open.weixin.qq.com/qr/code?username=sample_user";// 房间图标
    String userID =  "";
    /**
     * Both lists start empty and the constructor never touches them, so callers add entries
     * afterwards.
     */
    public DoctorList doctors = new DoctorList();
    public MemberList members = new MemberList();

    public CreateLiveSessionRequest(boolean createRoom, String groupName, String groupId, String userID){
        this.createRoom = createRoom;
        this.groupName = groupName;
        this.groupId = groupId;
        this.userID = userID;
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to its enclosing
     * request. It adds only a named type over ArrayList.
     */
    public class DoctorList extends ArrayList<Doctor>{
        public DoctorList(){}
    }

    public class MemberList extends ArrayList<Member> {
        public MemberList(){}
    }

    /**
     * The lists print through ArrayList.toString, which calls toString on each Doctor and Member.
     */
    @Override
    public String toString() {
        return "CreateLiveSessionRequest{" +
                "createRoom=" + createRoom +
                ", groupName='" + groupName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", faceUrl='" + faceUrl + '\'' +
                ", userID='" + userID + '\'' +
                ", doctors=" + doctors +
                ", members=" + members +
                '}';
    }
}
