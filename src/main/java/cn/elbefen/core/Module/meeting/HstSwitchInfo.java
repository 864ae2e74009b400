package cn.elbefen.core.Module.meeting;

/**
 * One global key/value switch (getGlobalKeyValueInfo), e.g. TITAN_HST_SWITCH = "1".
 */
public class HstSwitchInfo {
    public String key;
    public String value;

    public String getValue() {
        return value;
    }
}
