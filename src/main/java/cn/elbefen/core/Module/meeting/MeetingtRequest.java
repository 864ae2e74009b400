/*
 * Request body holding a user's account, profile and organisation fields together with a url and
 * an Authorization value. The constructor copies all eleven arguments into the like-named public
 * fields without any checks. Numeric fields such as sex, userType and title are stored as plain
 * ints, with no range enforced here.
 */
package cn.elbefen.core.Module.meeting;

public class MeetingtRequest {

    public String userName;
    public String password;
    public String nickName;
    public int sex;
    public String mobile;
    public int userType;
    public int title;
    public int departId;
    public int officeId;
    public String url;

    public String Authorization;
    public MeetingtRequest(String userName, String password, String nickName, int sex, String mobile, int userType, int title, int departId, int officeId, String url,String Authorization) {
        this.userName = userName;
        this.password = password;
        this.nickName = nickName;
        this.sex = sex;
        this.mobile = mobile;
        this.userType = userType;
        this.title = title;
        this.departId = departId;
        this.officeId = officeId;
        this.url = url;
        this.Authorization = Authorization;
    }
}
