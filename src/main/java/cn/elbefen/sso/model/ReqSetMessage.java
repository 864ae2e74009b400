package cn.elbefen.sso.model;

/**
 * 发送短信验证码. type: 2 注册, 5 登录 (3 修改密码, see SendToDoctorRequest).
 */
public class ReqSetMessage {
    public String mobile;
    public String sendType;
    public String type;

    public ReqSetMessage(String mobile, String sendType, String type) {
        this.mobile = mobile;
        this.sendType = sendType;
        this.type = type;
    }
}
