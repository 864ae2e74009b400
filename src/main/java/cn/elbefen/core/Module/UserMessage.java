/*
 * Plain holder of user fields, all strings, each null until assigned.
 */
package cn.elbefen.core.Module;

public class UserMessage {
    public String userId;
    public String nick;
    public String faceUrl;
    public String sig;
    public String expiredTime;
    public String imSig;
    public String imId;
    public String userTypeEnum;
    public String liveSig;
}
