package cn.elbefen.sso.model;

/**
 * One environment of a tenant; the doctor app uses tenants with appType "titan".
 */
public class envInfos {
    public String appType;
}
