package cn.elbefen.core.Module.setting;

/**
 * Per-doctor setting record; every field, including the isHidden flag, is held as a String.
 */
public class DoctorMySetInfo {

    /**
     * id : [id]
     * tenantId : [string]记录所属的租户id
     * doctorId : [string]医生id
     * isHidden : [string] 是否向上级展示:0否1是
     */

    public String id ;
    public String tenantId ;
    public String doctorId ;
    public String isHidden ;


}
