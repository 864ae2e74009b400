package com.drabefen.fastmeetingcloud.base;

/**
 * Presenter 基类：start 在界面准备好后调用，onStop 在界面销毁时调用
 */
public interface IBasePresenter {

    void start();

    void onStop();
}
