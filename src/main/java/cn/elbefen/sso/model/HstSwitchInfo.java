package cn.elbefen.sso.model;

/**
 * One global key/value setting (getGlobalKeyValueInfo).
 */
public class HstSwitchInfo {
    public String key;
    public String value;

    public String getValue() {
        return value;
    }
}
