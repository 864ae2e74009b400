/*
 * Plain holder for four string fields, whose toString prints each one quoted for logging.
 */
package cn.elbefen.core.View.message;

public class CustomMessageData {
    public String Type;
    public String desc;
    public String data;
    public String ext;

    @Override
    public String toString() {
        return "CustomMessageData{" +
                "Type='" + Type + '\'' +
                ", desc='" + desc + '\'' +
                ", data='" + data + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
