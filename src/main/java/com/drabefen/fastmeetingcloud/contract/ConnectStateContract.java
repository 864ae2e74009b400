/*
 * View and presenter pair for in-meeting connection notices. The presenter decides when each show
 * call on the view runs. start and onDestroy bracket the presenter's lifetime, and setPresenter
 * links the two sides.
 */
package com.drabefen.fastmeetingcloud.contract;

/**
 * 会议中网络、会话连接状态提示的界面与 Presenter 的约定
 */
public interface ConnectStateContract {

    interface IConnectStateView {
        void showMobileNetTips();

        boolean hideMobileNetTips();

        void showChangeNeverReceiveTip();

        void showNetworkDisable();

        void showSessionReconnecting();

        void showSessionReconnectedToast();

        void showRoomClosed();

        void showKicked();

        void showConnectedWifiReceiveVideoToast();

        void setPresenter(IConnectStatePresenter presenter);
    }

    interface IConnectStatePresenter {
        void start();

        void onDestroy();
    }
}
