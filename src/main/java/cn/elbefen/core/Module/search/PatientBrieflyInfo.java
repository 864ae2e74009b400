/*
 * Gson-mapped patient summary; any key missing from the JSON leaves that field an empty string.
 */
package cn.elbefen.core.Module.search;

import com.google.gson.annotations.SerializedName;

public class PatientBrieflyInfo {
    @SerializedName("memberId")
    public String memberId = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("id")
    public String id = "";
}
