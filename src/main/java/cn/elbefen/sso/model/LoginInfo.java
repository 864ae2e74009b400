/*
 * Holds login input as either a mobile number plus verification code or a name, password and
 * organization id.
 */
package cn.elbefen.sso.model;

public class LoginInfo {
    public String mobile;
    public String verifCode;
    String name = "";
    String password = "";
    String organizationId = "";

    /**
     * Leaves name, password and organizationId as empty strings; the other constructor leaves
     * mobile and verifCode null.
     */
    public LoginInfo(String mobile, String verifCode) {
        this.mobile = mobile;
        this.verifCode = verifCode;
    }

    public LoginInfo(String name, String password, String organizationId) {
        this.name = name;
        this.password = password;
        this.organizationId = organizationId;
    }
}
