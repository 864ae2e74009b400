/*
 * Contract for the screen that shows a remote screen share. The presenter hands the view a
 * ShareScreenView to display and toggles its loading dialog and visibility. The view forwards
 * resume, pause and taps on the shared area back to the presenter.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;

/**
 * 接收屏幕共享界面与 Presenter 的约定
 */
public interface IShareScreenContract {

    interface IShareScreenView {
        void setPresenter(IShareScreenPresenter presenter);

        void setSurfaceView(ShareScreenView shareScreenView);

        void showLoadingDialog();

        void dismissLoadingDialog();

        void setSurfaceViewVisibility(int visibility);

        void setObstacleNeedShow(boolean needShow);
    }

    interface IShareScreenPresenter extends IBasePresenter {
        void onResume();

        void onPause();

        /**
         * 点击共享区域
         */
        void onScreenClick();
    }
}
