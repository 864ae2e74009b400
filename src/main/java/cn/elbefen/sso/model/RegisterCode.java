/*
 * Body pairing the mobile number with the SMS code entered during registration.
 */
package cn.elbefen.sso.model;

/**
 * 注册时校验短信验证码
 */
public class RegisterCode {
    public String mobile;
    public String verifCode;

    public RegisterCode(String mobile, String verifCode) {
        this.mobile = mobile;
        this.verifCode = verifCode;
    }
}
