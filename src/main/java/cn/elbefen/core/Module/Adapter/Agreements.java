/*
 * Plain holder for an agreement's name, source name and URL, all public strings.
 */
package cn.elbefen.core.Module.Adapter;

public class Agreements {

    public String name;
    public String sourceName;
    public String url;
}
