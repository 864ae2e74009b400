/*
 * Holds the password pattern; its characters also may not be whitespace.
 */
package cn.elbefen.declare.data;

public class GeneralConfigurationConstant {
    /**
     * 6-8位密码, 必须包含大小写字母和数字
     */
    public static final String PASSWORD_REGEX = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])\\S{6,8}$";
}
