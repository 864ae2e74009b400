/*
 * Plain holder for one chat message: its sender name and its text.
 */
package cn.elbefen.core.Module.livechat;

public class LiveChat {
    public String fromUserName;
    public String message;

}
