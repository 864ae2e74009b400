/*
 * Session data for a signed-in doctor as decoded from a login response, plus baseUrl and photo
 * fields; every field starts non-null, and doctorType starts as "1".
 */
package cn.elbefen.sso.model;

import com.google.gson.annotations.SerializedName;

/**
 * Only the implicit no-arg constructor exists, so Gson keeps these initial values for keys missing
 * from the JSON; an explicit JSON null still overwrites them.
 */
public class UserInfo {
    @SerializedName("displayName")
    public String displayName = "";
    @SerializedName("docAccountId")
    public String docAccountId = "";
    @SerializedName("doctorId")
    public String doctorId = "";
    @SerializedName("imSig")
    public String imSig = "";
    // 直播sig
    @SerializedName("liveSig")
    public String liveSig = "";
    @SerializedName("loginTime")
    public String loginTime = "";
    @SerializedName("tenantId")
    public String tenantId = "";
    @SerializedName("tenantName")
    public String tenantName = "";
    @SerializedName("token")
    public String token = "";

    /**
     * These carry no annotation, so Gson maps them to keys spelled exactly like the field names.
     */
    public String baseUrl = "";
    public String photo = "";

    @SerializedName("doctorType")
    public String doctorType = "1";

    @Override
    public String toString() {
        return "UserInfo{" +
                "displayName='" + displayName + '\'' +
                ", docAccountId='" + docAccountId + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", imSig='" + imSig + '\'' +
                ", liveSig='" + liveSig + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", tenantId='" + tenantId + '\'' +
                ", tenantName='" + tenantName + '\'' +
                ", token='" + token + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", photo='" + photo + '\'' +
                ", doctorType='" + doctorType + '\'' +
                '}';
    }
}
