package cn.elbefen.sso.model;

/**
 * 互联网医院开关, configValue "1" = 开启
 */
public class RespGetIHAllow {
    public String configValue;
}
