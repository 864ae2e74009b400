/*
 * Request body for resetting a doctor account password, holding account id, mobile and new
 * password; each starts empty and is replaced by what the constructor receives.
 */
package cn.elbefen.sso.net;

public class ResetDocAccountPwdRequest {


    /**
     * docAccountId : string
     * mobile : string
     * password : string
     */

    public String docAccountId = "";
    public String mobile = "";
    public String password = "";

    public ResetDocAccountPwdRequest(String docAccountId, String mobile, String password) {
        this.docAccountId = docAccountId;
        this.mobile = mobile;
        this.password = password;
    }
}
