/*
 * Plain body whose two fields are serialized as given, with no validation on the client side.
 */
package cn.elbefen.sso.net;

/**
 * 校验手机号和验证码, 返回医生账号ID
 */
public class CheckDocAccountMobileRequest {
    public String mobile;
    public String verifCode;

    public CheckDocAccountMobileRequest(String mobile, String verifCode) {
        this.mobile = mobile;
        this.verifCode = verifCode;
    }
}
