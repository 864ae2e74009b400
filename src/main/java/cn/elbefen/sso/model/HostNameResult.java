package cn.elbefen.sso.model;

import java.util.List;

/**
 * One tenant (hospital) of the tenant-list search.
 */
public class HostNameResult {
    public int tenantId;
    public String tenantName;
    public String defaultDomainName;
    public String appType;
    public List<envInfos> envInfos;
}
