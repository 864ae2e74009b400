/*
 * Contract for the whiteboard screen. The presenter builds the whiteboard model, switches which
 * board the view shows, and updates the board's title, visibility and loading state. The view
 * reports taps and save requests for a given board back to the presenter.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.manager.share.WhiteBoard;

/**
 * 白板界面与 Presenter 的约定
 */
public interface IWhiteBoardContract {

    interface IWhiteBoardView {
        void setPresenter(IWhiteBoardPresenter presenter);

        void updateWhiteBoardTitle(String title);

        void setWhiteBoardLayoutVisible(int visible);

        void showLoadingDialog();

        void dismissLoadingDialog();

        void showToast(String content);

        void changeWhiteBoard(WhiteBoard whiteBoard);

        void refreshWhiteBoardView();

        void setObstacleNeedShow(boolean needShow);
    }

    interface IWhiteBoardPresenter extends IBasePresenter {
        void initWhiteBoardModel();

        void onClick();

        void clickSaveWbBtn(WhiteBoard whiteBoard);
    }
}
