/*
 * Receives live session fields through Gson. Each @SerializedName fixes the JSON key, so renaming
 * a Java field does not change which key fills it.
 */
package cn.elbefen.core.Module;

import com.google.gson.annotations.SerializedName;

public class CreateLiveSessionResult {
    @SerializedName("fromAccount")
    public String fromAccount;
    @SerializedName("groupId")
    public String groupId;
    @SerializedName("liveUserSig")
    public String liveUserSig;
    @SerializedName("privateMapEncrypt")
    public String privateMapEncrypt;
    @SerializedName("roomID")
    public String roomID;
}
