package cn.elbefen.core.Module.meeting;

/**
 * Staff record with its account (findStaffListAndAccountByIds): the mobile is the meeting account
 * name, sex is 1/2.
 */
public class DoctorInfo {
    public String mobile;
    public String nickName;
    public Integer sex;

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public Integer getSex() {
        return sex;
    }
}
