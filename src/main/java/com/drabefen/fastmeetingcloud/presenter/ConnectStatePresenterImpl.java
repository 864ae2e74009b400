/*
 * Watches device connectivity and the meeting session while a meeting screen is active, and turns
 * their changes into view prompts. start registers an observer on MeetingModel and a connectivity
 * receiver, then checks the network once. onDestroy undoes both and drops pending main-thread
 * posts, and the isStarted flag lets each run only once per start. Network checks act only when
 * the network type changes. Meeting updates move to the main thread through the Handler and are
 * handled in priority order: kicked out, room closed, then session state.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.contract.ConnectStateContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;

import java.util.Observable;
import java.util.Observer;

/**
 * 会议中的连接状态：网络变化（断网、切到移动网络、连上 Wi-Fi）与会话状态（重连、会议室关闭、被请出）
 */
public class ConnectStatePresenterImpl implements ConnectStateContract.IConnectStatePresenter, Observer {

    private static final String TAG = "ConnectStatePresenter";

    private final Context context;
    private final ConnectStateContract.IConnectStateView view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 上一次的网络类型，-1 无网络 */
    private int lastNetworkType = -2;
    private MeetingModel.SessionState lastSessionState;
    /**
     * Room-closed and kicked prompts appear at most once per presenter, since these flags are
     * never cleared.
     */
    private boolean isRoomClosedShown = false;
    private boolean isKickedShown = false;
    private boolean isStarted = false;

    /**
     * Every connectivity broadcast triggers a full re-check; repeats with an unchanged type are
     * dropped in onNetworkChanged.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged();
        }
    };

    public ConnectStatePresenterImpl(Context context, ConnectStateContract.IConnectStateView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // A second start does nothing, so the observer and the receiver are never registered
        // twice.
        if (isStarted) {
            return;
        }
        isStarted = true;
        MeetingModel.getInstance().addObserver(this);
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Shown on each start while video receiving is switched off entirely.
        if (ReceiveDataRules.getReceiveType() == ReceiveDataRules.RECEIVE_NONE) {
            view.showChangeNeverReceiveTip();
        }
        // Evaluates the current network right away instead of waiting for the next broadcast.
        onNetworkChanged();
    }

    @Override
    public void onDestroy() {
        if (!isStarted) {
            return;
        }
        isStarted = false;
        MeetingModel.getInstance().deleteObserver(this);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; here that is only logged.
        try {
            context.unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, e);
        }
        // Drops meeting updates that were posted but have not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    private void onNetworkChanged() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A connected network gives its Android type constant, for example TYPE_MOBILE (0) or
        // TYPE_WIFI (1); no connected network gives -1.
        int type = info != null && info.isConnected() ? info.getType() : -1;
        // lastNetworkType starts at -2, a value no check produces, so the first check always
        // counts as a change.
        if (type == lastNetworkType) {
            return;
        }
        int oldType = lastNetworkType;
        lastNetworkType = type;
        Logger.info(TAG, "network " + oldType + " -> " + type);
        if (type == -1) {
            view.showNetworkDisable();
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            // hideMobileNetTips reports whether a mobile-data tip was showing.
            boolean hidden = view.hideMobileNetTips();
            // Example: starting on Wi-Fi gives oldType -2 and hides no tip, so no toast. Moving
            // from mobile data (0) to Wi-Fi shows the toast when receiving is set to Wi-Fi only.
            if ((hidden || oldType != -2) && ReceiveDataRules.getReceiveType() == ReceiveDataRules.RECEIVE_WIFI) {
                view.showConnectedWifiReceiveVideoToast();
            }
        } else if (ReceiveDataRules.getReceiveType() == ReceiveDataRules.RECEIVE_WIFI) {
            // 设置为仅 Wi-Fi 接收视频时到了移动网络：提示流量消耗，由用户选择是否接收视频
            view.showMobileNetTips();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only MeetingInfo notifications matter; other arguments are ignored.
        if (!(arg instanceof MeetingInfo)) {
            return;
        }
        final MeetingInfo info = (MeetingInfo) arg;
        // java.util.Observable calls observers on the notifying thread, so the view work is posted
        // to the main thread.
        handler.post(() -> onMeetingInfoChanged(info));
    }

    private void onMeetingInfoChanged(MeetingInfo info) {
        // A post that still runs after onDestroy does nothing.
        if (!isStarted) {
            return;
        }
        // Kicked wins over everything else in the same update and returns early, so a session
        // state carried by that update is not recorded.
        if (info.isKicked && !isKickedShown) {
            isKickedShown = true;
            view.showKicked();
            return;
        }
        // A roomClosedReason of 0 or more counts as closed; any negative value is ignored.
        if (info.roomClosedReason >= 0 && !isRoomClosedShown) {
            isRoomClosedShown = true;
            view.showRoomClosed();
            return;
        }
        // Only a change of state is reported; null and repeats are skipped. States other than the
        // three below are recorded but show nothing.
        if (info.sessionState != null && info.sessionState != lastSessionState) {
            lastSessionState = info.sessionState;
            switch (info.sessionState) {
                case RECONNECTING:
                    view.showSessionReconnecting();
                    break;
                case RECONNECTED:
                    view.showSessionReconnectedToast();
                    break;
                // A closed session shows the same prompt as losing the network.
                case CLOSED:
                    view.showNetworkDisable();
                    break;
                default:
                    break;
            }
        }
    }
}
