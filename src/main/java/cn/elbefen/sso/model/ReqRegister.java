/*
 * Registration request payload with mobile, verification code, passport, registration way and
 * invite code, all fixed by the constructor; the fields are private and have no accessors.
 */
package cn.elbefen.sso.model;

public class ReqRegister {
    private String mobile;
    private String verifCode;
    private String passport;
    private String registerWay;
    private String inviteCode;

    public ReqRegister(String mobile, String verifCode, String passport, String registerWay,
                       String inviteCode) {
        this.mobile = mobile;
        this.verifCode = verifCode;
        this.passport = passport;
        this.registerWay = registerWay;
        this.inviteCode = inviteCode;
    }
}
