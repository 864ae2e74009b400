/*
 * Holds one agreement entry with a name, source name and URL; toString prints all three, quoting
 * each value.
 */
package cn.elbefen.sso.model;

public class Agreements {

    public String name;
    public String sourceName;
    public String url;

    @Override
    public String toString() {
        return "Agreements{" +
                "name='" + name + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
