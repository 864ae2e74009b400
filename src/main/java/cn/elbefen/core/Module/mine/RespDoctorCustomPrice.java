package cn.elbefen.core.Module.mine;

/**
 * Consultation price setting of a doctor, or of one patient when asked with a patientId
 * (cms/v1.1/getServiceItem).
 */
public class RespDoctorCustomPrice {
    /**
     * status : 服务状态 1开通
     * price : 图文问诊价格
     * allowCustom : 是否允许自定义价格 1允许
     * customPriceMax : 自定义价格上限
     * allowCustomPatient : 是否允许给患者定价 1允许
     * orgId : 机构id
     * departmentCode : 科室编码
     */
    public int status;
    public double price;
    public int allowCustom;
    public double customPriceMax;
    public int allowCustomPatient;
    public String orgId;
    public String departmentCode;

    public int getStatus() {
        return status;
    }

    public double getPrice() {
        return price;
    }

    public int getAllowCustom() {
        return allowCustom;
    }

    public double getCustomPriceMax() {
        return customPriceMax;
    }

    public int getAllowCustomPatient() {
        return allowCustomPatient;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }
}
