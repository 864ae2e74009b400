/*
 * Declares one no-argument method for the owner of a search box to implement.
 */
package com.drabefen.fastmeetingcloud.callback;

/**
 * 搜索框点击清除时的回调
 */
public interface ClearCallBack {
    void clearAciton();
}
