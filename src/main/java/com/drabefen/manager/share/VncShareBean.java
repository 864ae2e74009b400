/*
 * Value for one received remote desktop: the sharer id and the waiting prompt are fixed at
 * creation. Only code in this package, through VncRecvModel.setShareScreenIsShowing, can mark it
 * as shown.
 */
package com.drabefen.manager.share;

/**
 * [接收中的远程桌面] 共享者、等待时的提示，以及是否正显示在界面上
 */
public class VncShareBean {
    private final long userId;
    private final String prompt;
    private boolean show;

    VncShareBean(long userId, String prompt) {
        this.userId = userId;
        this.prompt = prompt;
    }

    public long getUserId() {
        return userId;
    }

    public String getPrompt() {
        return prompt;
    }

    public boolean isShow() {
        return show;
    }

    void setShow(boolean show) {
        this.show = show;
    }
}
