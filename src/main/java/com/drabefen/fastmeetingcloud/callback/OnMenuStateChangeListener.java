package com.drabefen.fastmeetingcloud.callback;

/**
 * 侧滑菜单打开/关闭的监听
 */
public interface OnMenuStateChangeListener {
    /**
     * @param isShow true 菜单已打开，false 菜单已关闭
     */
    void onStateChange(boolean isShow);
}
