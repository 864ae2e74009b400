/*
 * Plain holder of tenant identifiers and domain names, each starting as an empty string.
 */
package cn.elbefen.declare.module;

public class TenantInfoStorage {
    public String groupDomainName="";
    public String tenantPoolDomainName="";
    public String groupName="";
    public String medicalInstitutionCode="";
    public String tenantId="";
}
