/*
 * Holds one string, fullGroupDomainName, which stays null until set.
 */
package cn.elbefen.core.Module;

public class ThcTokenInfo {
    public String fullGroupDomainName;
}
