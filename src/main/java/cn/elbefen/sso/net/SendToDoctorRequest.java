package cn.elbefen.sso.net;

/**
 * 发送短信验证码 (same body fields as ReqSetMessage). type 3 = 修改密码.
 */
public class SendToDoctorRequest {
    public int type;
    public int sendType;
    public String mobile;

    public SendToDoctorRequest(int type, int sendType, String mobile) {
        this.type = type;
        this.sendType = sendType;
        this.mobile = mobile;
    }
}
