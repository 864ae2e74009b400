/*
 * Callback that receives the current search text as one string.
 */
package com.drabefen.fastmeetingcloud.callback;

/**
 * 搜索框输入内容变化（或点击搜索）时的回调
 */
public interface SearchCallBack {
    void searchAciton(String string);
}
