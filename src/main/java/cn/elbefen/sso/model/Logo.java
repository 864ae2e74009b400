/*
 * Carries an app logo, about text and a list of Agreements; toString nests each agreement's own
 * toString, and a null list prints as null.
 */
package cn.elbefen.sso.model;

import java.util.List;

public class Logo {

    public String appLogo;
    public String aboutText;
    public List<Agreements> agreements;

    @Override
    public String toString() {
        return "Logo{" +
                "appLogo='" + appLogo + '\'' +
                ", aboutText='" + aboutText + '\'' +
                ", agreements=" + agreements +
                '}';
    }
}
