/*
 * Doctor profile data: name, title, photos, introduction and card fields, practice number,
 * organisation and tenant ids, and a list of staff record relations tied to tenants.
 */
package cn.elbefen.framework.entity;

import java.util.List;

public class RespDoctorInfo {
    public String id;
    /**
     * 医生姓名
     */
    public String name;
    /**
     * 专业技术职务
     */
    public String skillsTitle2Name;
    /**
     * IM医生头像
     */
    public String photo;
    /**
     * im新增资质
     */
    public String cardCode;
    public String cardName;
    /**
     * “封面照”欢迎页那张大头像
     */
    public String infoPhoto="";
    /**
     * 简介
     */
    public String infoText;
    /**
     * 卡片备注
     */
    public String infoRemark;
    /**
     * 执业编号
     */
    public String cardNumber;

    /**
     * 组织结构ID
     */
    public String orgId;


    /**
     * 租户id
     */
    public String tenantId;

    public List<StaffRecordRelations> staffRecordRelations;


    /**
     * Non-static inner class, so creating one in code needs an enclosing RespDoctorInfo instance.
     */
    public class StaffRecordRelations {
        public String id;
        public String tenantId;
        public String tenantSubjectName;
    }


}
