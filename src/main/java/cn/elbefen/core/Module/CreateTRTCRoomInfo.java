/*
 * Gson target for three room fields, each tied to its JSON key by @SerializedName.
 */
package cn.elbefen.core.Module;

import com.google.gson.annotations.SerializedName;

public class CreateTRTCRoomInfo {
    @SerializedName("liveUserSig")
    public String liveUserSig;
    @SerializedName("privateMapEncrypt")
    public String privateMapEncrypt;
    @SerializedName("roomID")
    public String roomID;
}
