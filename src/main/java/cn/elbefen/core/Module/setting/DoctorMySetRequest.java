/*
 * Carries the single isHidden flag; the constructor's argument always replaces the "0"
 * initializer.
 */
package cn.elbefen.core.Module.setting;

public class DoctorMySetRequest {
    public DoctorMySetRequest(String isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * 是否向上级展示:0否1是
     */
    public String isHidden = "0";
}
