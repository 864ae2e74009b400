/*
 * Holds UserMessage entries in a HashMap keyed by string, starting empty.
 */
package cn.elbefen.core.Module;

import java.util.HashMap;
import java.util.Map;

public class UserInfoList {
    public Map<String, UserMessage> map = new HashMap<String, UserMessage>();


}
