/*
 * Shows another participant's shared screen, received through the VncRecvModel singleton, in one
 * ShareScreenView, and decides when the loading dialog appears. vncStateChange starts or stops
 * receiving as a user's share begins or ends. The two observers and the EventBus handler keep the
 * boolean flags current, and isShareScreenShowing and isNeedShowLoadingDialog combine those flags
 * before any dialog is shown. baseUser holds the sharer, and UserLeaveListener stops the stream
 * when a state update for that user arrives. start must follow construction so that the view is
 * attached and events arrive.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IShareScreenContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.VncShareBean;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.wbtech.ums.UmsAgent;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareScreenPresenterImpl implements IShareScreenContract.IShareScreenPresenter, VncRecvModel.VNCStateChangeListener , ShareScreenView.EventCallBack{

    private IShareScreenContract.IShareScreenView shareScreenContractView;

    /**
     * The single surface that the remote screen is drawn into; it is handed to the model in start
     * and released in onStop.
     */
    private ShareScreenView shareScreenView;

    private VncRecvModel shareScreenModel;

    /**
     * Set by event 202 and cleared by event 105; while it is set, the surface is hidden and
     * isShareScreenShowing is false.
     */
    private boolean isSwitchFragment = false;

    /**
     * Whether the current layout shows the shared screen, as computed by isShareScreenLayout; both
     * observers keep it up to date.
     */
    private boolean isShareScreenLayout = false;

    /**
     * 是否是全屏视频
     */
    private boolean isFullVideo = false;

    /**
     * 是否弹出了聊天全屏白板
     */
    private boolean isPopFragment = false;

    /**
     * 是否收到了关闭全部白板的通知
     */
    private boolean isMainCloseAllWb = false;

    /**
     * 刷新结束控制
     */
    private boolean isNotify = true;

    /**
     * The user whose share is being received. It is non-null from a done state until a none state,
     * or until UserLeaveListener clears it.
     */
    private BaseUser baseUser = null;

    /**
     * Registered with UserModel only while a share is being received.
     */
    private UserLeaveListener userLeaveListener = new UserLeaveListener();

    private final LayoutObserver layoutObserver = new LayoutObserver();

    private final VideoFullScreenObserver videoFullScreenObserver = new VideoFullScreenObserver();

    /**
     * The receive listener and both observers are registered on shared singletons here. EventBus
     * registration waits for start; it and both observers are undone in onStop, and start adds the
     * observers back.
     */
    public ShareScreenPresenterImpl(IShareScreenContract.IShareScreenView shareScreenContractView) {
        this.shareScreenContractView = shareScreenContractView;
        this.shareScreenContractView.setPresenter(this);
        shareScreenModel = VncRecvModel.getInstance();
        shareScreenView = new ShareScreenView(HstApplication.getContext());

        shareScreenModel.setVncStateChangeListener(this);

        // Applies the current receive-video setting before any share starts.
        shareScreenModel.setVideoEnable(ReceiveDataRules.isReceiveVideoEnable());

        MeetingModel.getInstance().addObserver(layoutObserver);

        VideoModel.getInstance().addObserver(videoFullScreenObserver);
    }

    @Override
    public void start() {
        // Attaches the view to the model and re-adds the observers that onStop removes. The
        // EventBus registration here is what delivers events to onEventMainThread.
        shareScreenModel.setSurfaceView(shareScreenView);
        shareScreenView.setEventCallBack(this);
        MeetingModel.getInstance().addObserver(layoutObserver);
        VideoModel.getInstance().addObserver(videoFullScreenObserver);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        shareScreenView.release();
        MeetingModel.getInstance().deleteObserver(layoutObserver);
        VideoModel.getInstance().deleteObserver(videoFullScreenObserver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void vncStateChange(BaseUser user) {
        //是否开启远程桌面
        if (user.isVncDone()) {
            // A done state records the sharer, hands the model's surface view to the view and
            // starts receiving. The leave listener is registered so that a departure stops the
            // stream. The analytics event depends on whether UserModel's virtual VNC user is also
            // in the done state.
            baseUser = user;
            shareScreenContractView.setSurfaceView(shareScreenModel.getSurfaceView());
            startShareScreen();
            UserModel.getInstance().addUserStateUpdateListener(userLeaveListener);
            BaseUser vncUser = UserModel.getInstance().getVncVirtualUser();
            if (vncUser != null && vncUser.isVncDone()) {
                UmsAgent.onEvent(HstApplication.getContext(), "Receive_casting_screen");
            } else {
                UmsAgent.onEvent(HstApplication.getContext(), "Receive_sharing_screen");
            }
        }

        //接收停止
        if (user.isVncNone()) {
            // A none state clears the sharer and the dialog. If receiving, it stops and posts
            // event 210, but only when the share layout is active or no share beans remain, no
            // close-all notice (event 112) has come, and this device is not sending. The notice
            // flag is then reset, and isNotify goes true so no dialog waits.
            baseUser = null;
            shareScreenContractView.dismissLoadingDialog();
            if (shareScreenModel.isStartShareScreen()) {
                //停止远程,更新桌面白板区域的显示
                shareScreenModel.stopRecvShareScreen();
                // 未收到关闭全部白板的通知且自己不在共享时才通知
                if (isShareScreenLayout || ShareBeanManager.isEmpty()) {
                    if (!isMainCloseAllWb && !VncSendModel.getInstance().isVnc()) {
                        EventBus.getDefault().post(new BaseDto(210));
                    }
                }
                isMainCloseAllWb = false;
            }
            isNotify = true;
            UserModel.getInstance().removeUserStateUpdateListener(userLeaveListener);
        }
    }

    @Override
    public void vncViewMPNotify() {
        // The notify ends loading: the dialog closes, and isNotify keeps it from reopening until
        // the next start.
        shareScreenContractView.dismissLoadingDialog();
        isNotify = true;
    }

    @Override
    public void onClick() {
        // Taps on the view and on the screen both post event 217.
        EventBus.getDefault().post(new BaseDto(217));
    }

    private void startShareScreen() {
        String prompt = BaseApplication.getContext().getString(R.string.screen_sharing);
        // Needs baseUser to be set; both callers check it or set it first. isNotify goes false to
        // mark the wait for vncViewMPNotify. The loading dialog is shown only for app-share data
        // and when isNeedShowLoadingDialog passes.
        shareScreenModel.startRecvShareScreen(baseUser.getUserID(), prompt);
        if (isShareScreenLayout) {
            shareScreenModel.setShareScreenIsShowing();
        }
        isNotify = false;

        if (ShareBeanManager.getActiveType() == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
            if (isNeedShowLoadingDialog()) {
                shareScreenContractView.showLoadingDialog();
            }
        }
    }

    private void startOrStopShareScreenByVideoEnableState() {
        // When enabled with a known sharer, receiving starts if it is stopped. If it is already
        // running in the share layout, the model is marked showing and the dialog reappears while
        // no notify has come and no pop fragment is open. When disabled, a running stream stops
        // and isNotify is reset.
        boolean enable = ReceiveDataRules.isReceiveVideoEnable();
        shareScreenModel.setVideoEnable(enable);
        if (enable) {
            // 可以接收远程桌面
            if (baseUser != null) {
                if (!shareScreenModel.isStartShareScreen()) {
                    startShareScreen();
                } else if (isShareScreenLayout) {
                    shareScreenModel.setShareScreenIsShowing();
                    if (!isNotify && !isPopFragment) {
                        shareScreenContractView.showLoadingDialog();
                    }
                }
            }
        } else if (shareScreenModel.isStartShareScreen()) {
            // 不允许接收远程桌面
            shareScreenModel.stopRecvShareScreen();
            // new Handler() binds to the calling thread's Looper, so this needs a thread that has
            // one. The default background is set 200 ms after stopping.
            new Handler().postDelayed(() -> shareScreenView.setDefaultBackgroundIfVideoDisable(), 200);
            isNotify = true;
        }
    }

    /**
     * 判断是否是共享桌面布局
     * @param type 当前会议布局类型
     * @param dataActive 当前显示的数据类型
     * @return true 当前是共享桌面布局
     */
    private boolean isShareScreenLayout(MeetingModel.LayoutType type, MeetingModel.DataActive dataActive) {
        // True only for the cultivate or standard layout with shared-screen data active, while
        // this device is not sending and no video is full screen. For example, the standard layout
        // with DATA_SHARE_SCREEN while isFullVideo is true gives false.
        return ((type == MeetingModel.LayoutType.CULTIVATE_LAYOUT ||
                type == MeetingModel.LayoutType.STANDARD_LAYOUT) &&
                dataActive == MeetingModel.DataActive.DATA_SHARE_SCREEN) &&
                !VncSendModel.getInstance().isVnc() &&
                !isFullVideo;
    }

    @Subscribe
    public void onEventMainThread(BaseDto dto) {
        // Events change flags used by the next dialog decision. 206, 207 and 208 mark a pop
        // fragment open, and 215 closes it and may show the dialog. 202 hides the surface until
        // 105 restores it in the share layout. 112 records the close-all notice, and 108 rechecks
        // the receive-video setting.
        switch (dto.getType()) {
            case 104:
                if (isShareScreenShowing()) {
                    //设置远程桌面浮层
                    if (shareScreenModel.isStartShareScreen() && shareScreenView != null) {
                        // Re-attaches the view to the VncViewMP singleton only while the share is
                        // visible and being received.
                        VncViewMP.getInstance().setView(shareScreenView);
                    }
                }
                break;
            case 105:
                isSwitchFragment = false;
                if (isShareScreenLayout) {
                    shareScreenContractView.setSurfaceViewVisibility(View.VISIBLE);
                }
                break;
            case 206:
            case 207:
            case 208:
                isPopFragment = true;
                break;
            case 215:
                isPopFragment = false;
                if (isNeedShowLoadingDialog()) {
                    shareScreenContractView.showLoadingDialog();
                }
                break;
            case 112:
                isMainCloseAllWb = true;
                break;
            case 202:
                isSwitchFragment = true;
                shareScreenContractView.setSurfaceViewVisibility(View.GONE);
                break;
            case 107:
                VideoScrollViewEvent event = (VideoScrollViewEvent) dto;
                // The event's int value chooses obstacle display: zero hides it, and any other
                // value shows it.
                if (event.getIntValue() == 0) {
                    shareScreenContractView.setObstacleNeedShow(false);
                } else {
                    shareScreenContractView.setObstacleNeedShow(true);
                }
                break;
            case 108:
                startOrStopShareScreenByVideoEnableState();
                break;
            default:
                break;
        }
    }

    /**
     * 是否需要刷新远程桌面加载弹框
     *
     * @return true  需要显示
     * false 不需要显示
     */
    private boolean isNeedShowLoadingDialog() {
        // Shows the dialog only while the share is visible and no notify has arrived since the
        // last start.
        return isShareScreenShowing() && !isNotify;
    }

    /**
     * 判断当前屏幕是否是远程桌面显示状态
     * <p>
     * 以下条件与桌面的关系为 与
     * isShareScreenLayout，是否是桌面（包含具体的判断过程）
     * isPopFragment,是否弹出了聊天全屏白板
     * baseUser != null，用户需要是共享远程桌面的人
     * isReceiveVideoEnable，远程桌面是否是开启状态
     * !isSwitchFragment,是否显示了增批框
     */
    private boolean isShareScreenShowing() {
        // All five conditions must hold; if any one fails, for example an open switch fragment,
        // the share counts as hidden.
        return isShareScreenLayout && !isPopFragment && baseUser != null && ReceiveDataRules.isReceiveVideoEnable() && !isSwitchFragment;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Leaving the screen closes the dialog, and onResume does not reopen it.
        shareScreenContractView.dismissLoadingDialog();
    }

    @Override
    public void onScreenClick() {
        EventBus.getDefault().post(new BaseDto(217));
    }


    private class UserLeaveListener extends UserHelper.UserStateUpdateListener {
        private UserLeaveListener() {
            super(4, ThreadMode.POSTING);
        }

        @Override
        public void onUserStateUpdate(int updateType, BaseUser baseUser, BaseUser[] arr) {
            // The parameter shadows the outer field. Both must be non-null, and only an update
            // with the current sharer's user ID goes on.
            if (ShareScreenPresenterImpl.this.baseUser == null || baseUser == null) {
                return;
            }
            if (ShareScreenPresenterImpl.this.baseUser.getUserID() == baseUser.getUserID()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    VncShareBean vnc = ShareBeanManager.getVncRecvBean();
                    // Checked again on the main looper: it acts only if a receive bean still
                    // exists and this device is not sending. It removes the bean, clears the
                    // sharer, stops receiving and unregisters this listener. Event 210 goes out
                    // only when other share beans remain and the removed bean was shown.
                    if (vnc != null && !VncSendModel.getInstance().isVnc()) {
                        ShareBeanManager.removeVncRecvBean();
                        ShareScreenPresenterImpl.this.baseUser = null;
                        shareScreenContractView.dismissLoadingDialog();
                        shareScreenModel.stopRecvShareScreen();
                        isNotify = true;
                        if (!ShareBeanManager.isEmpty() && vnc.isShow()) {
                            EventBus.getDefault().post(new BaseDto(210));
                        }
                        UserModel.getInstance().removeUserStateUpdateListener(userLeaveListener);
                    }
                });
            }
        }
    }

    class VideoFullScreenObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            // arg is cast without a check, so every notification must carry a
            // VideoObserverMessage.
            VideoModel.VideoObserverMessage message = (VideoModel.VideoObserverMessage) arg;
            // Only a full-screen message whose video is full screen sets the flag. Any other
            // message clears it and recomputes isShareScreenLayout from the current MeetingModel
            // state, so leaving full screen can make the share layout true again.
            if (message.getMessageType() == VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN && message.getChangedVideoInfo().isFullScreen()) {
                isFullVideo = true;
            } else {
                isFullVideo = false;

                MeetingModel meetingModel = MeetingModel.getInstance();
                isShareScreenLayout = isShareScreenLayout(meetingModel.getLayoutType(), meetingModel.getMeetingDataActive());
            }
        }
    }

    class LayoutObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            // arg must be a MeetingInfo. Entering the share layout marks the model showing and may
            // show the dialog; any other layout clears the flag and closes the dialog.
            MeetingInfo meetingView = (MeetingInfo) arg;
            if (isShareScreenLayout(meetingView.layoutType, meetingView.dataActive)) {
                isShareScreenLayout = true;
                shareScreenModel.setShareScreenIsShowing();
                if (isNeedShowLoadingDialog()) {
                    shareScreenContractView.showLoadingDialog();
                }
            } else {
                isShareScreenLayout = false;
                shareScreenContractView.dismissLoadingDialog();
            }
        }
    }
}
