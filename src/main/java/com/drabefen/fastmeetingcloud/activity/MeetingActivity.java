/*
 * Runs the in-meeting screen. onCreate keeps the display on and sets the orientation, then builds
 * the user list, the name, mute and invite buttons, the data-area fragments and the share-screen
 * and connection presenters. It also registers with the meeting, video and user models and with
 * EventBus. Model observers post their work to a main-looper handler, so view updates run on the
 * UI thread; user changes are delivered on the main thread. releaseMeeting, guarded by isExiting,
 * undoes the registrations once, whether it is reached from an exit event or from onDestroy.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.UserListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.contract.IShareScreenContract;
import com.drabefen.fastmeetingcloud.dialog.ApplyMainDialog;
import com.drabefen.fastmeetingcloud.dialog.ChooseContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialog;
import com.drabefen.fastmeetingcloud.dialog.MeetingInfoDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.FileListFragment;
import com.drabefen.fastmeetingcloud.fragment.PhoneMeetingFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.presenter.BluetoothHeadsetConnectionManager;
import com.drabefen.fastmeetingcloud.presenter.ConnectStatePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.FileListPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.PhoneMeetingPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ShareScreenPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.WhiteBoardPresenterImpl;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.view.ConnectStateView;
import com.drabefen.fastmeetingcloud.view.ExitPopWindow;
import com.drabefen.fastmeetingcloud.view.ScrollVideoLinerLayout;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingRoomNotify;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.OnlineUserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 会议界面：会议名称与信息、数据区（白板 / 接收的屏幕共享 / 会议文档 / 电话会议）、视频条、参会人列表和工具栏。
 * 创建时启动会议通知（MeetingRoomNotify），退出时释放会议数据。
 * 事件：213 退出会议，113 开启屏幕旋转，210 屏幕共享结束，217 单击数据区（显示/隐藏工具栏），227 关闭电话会议。
 * 数据区被会议文档或电话会议遮挡时发出 202，恢复时发出 105；视频条显示/隐藏时发出 107。
 */
public class MeetingActivity extends BaseActivity implements View.OnClickListener,
        IShareScreenContract.IShareScreenView, FileListPresenterImpl.FileListListener {

    private static final String TAG = "MeetingActivity";

    private TextView meetingNameTextView;
    private View topLayout;
    private HorizontalScrollView toolsLayout;
    private HorizontalScrollView videoScrollView;
    private ScrollVideoLinerLayout videoListLayout;
    private FrameLayout shareScreenLayout;
    private View shareObstacleView;
    private ListView userListView;
    private Button muteButton;
    private Button inviteButton;

    /**
     * Created with a weak reference to this activity and released as the last step of
     * releaseMeeting.
     */
    private MeetingRoomNotify meetingRoomNotify;
    private WhiteBoardFragment whiteBoardFragment;
    private WhiteBoardPresenterImpl whiteBoardPresenter;
    private FileListFragment fileListFragment;
    private PhoneMeetingFragment phoneMeetingFragment;
    private IShareScreenContract.IShareScreenPresenter shareScreenPresenter;
    private ConnectStateView connectStateView;
    private AudioController audioController;
    private BluetoothHeadsetConnectionManager bluetoothManager;
    private LoadingDialog loadingDialog;
    private ExitPopWindow exitPopWindow;

    /**
     * The users shown in the list, seeded with the local user. onUserChanged passes the adapter a
     * copy of this list after each change.
     */
    private final List<BaseUser> userList = new ArrayList<>();
    private UserListAdapter userListAdapter;
    /**
     * Keyed by VideoInfo so refreshVideoList can reuse the view of a video that is still listed.
     * Matching relies on VideoInfo's equals and hashCode.
     */
    private final Map<VideoInfo, VideoScreenView> videoViews = new HashMap<>();
    /**
     * Every observer callback posts here, and releaseMeeting clears whatever is still queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once, by releaseMeeting. It blocks a second release, a second exit and any further video
     * refreshes.
     */
    private boolean isExiting = false;
    /**
     * Flipped by toggleTools on each 217 event; both bars follow it.
     */
    private boolean isToolsVisible = true;

    /**
     * Only MeetingInfo arguments update the title; other notifications are ignored.
     */
    private final Observer meetingObserver = (o, arg) -> {
        if (arg instanceof MeetingInfo) {
            handler.post(() -> updateMeetingName((MeetingInfo) arg));
        }
    };

    /**
     * Any change in the video model rebuilds the whole strip on the UI thread.
     */
    private final Observer videoObserver = (Observable o, Object arg) -> handler.post(this::refreshVideoList);

    /**
     * The subscribed update types are combined with bitwise OR. onUserChanged acts only on add,
     * add-list and leave, and any other subscribed type just refreshes the adapter.
     */
    private final UserHelper.UserStateUpdateListener userListener = new UserHelper.UserStateUpdateListener(
            UserHelper.UPDATE_ADD | UserHelper.UPDATE_ADD_LIST | UserHelper.UPDATE_LEAVE | 16 | 32 | 64 | 1024 | 8192,
            UserHelper.UserStateUpdateListener.ThreadMode.MAIN) {
        @Override
        public void onUserStateUpdate(int updateType, BaseUser user, BaseUser[] batchAddUsers) {
            onUserChanged(updateType, user, batchAddUsers);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.fsmeeting_activity_meeting);
        applyScreenOrientation();
        // Order matters: initValues and initListeners use the views found here. EventBus
        // registration comes last, inside initListeners.
        findView();
        initValues();
        initListeners();
        Logger.info(TAG, "onCreate roomLoginType=" + getIntent().getIntExtra("roomLoginType", 0));
    }

    private void findView() {
        topLayout = findViewById(R.id.ll_meeting_top);
        meetingNameTextView = findViewById(R.id.tv_meeting_name);
        toolsLayout = findViewById(R.id.hsv_meeting_tools);
        videoScrollView = findViewById(R.id.hsv_video_list);
        videoListLayout = findViewById(R.id.svl_video_list);
        shareScreenLayout = findViewById(R.id.fl_share_screen);
        shareObstacleView = findViewById(R.id.v_share_obstacle);
        userListView = findViewById(R.id.lv_user_list);
        muteButton = findViewById(R.id.btn_mute);
        inviteButton = findViewById(R.id.btn_invite);
    }

    @Override
    protected void initValues() {
        // 会议中的通知与各数据模型
        meetingRoomNotify = new MeetingRoomNotify(new WeakReference<>(this));
        audioController = new AudioController(this);
        bluetoothManager = new BluetoothHeadsetConnectionManager(this);
        loadingDialog = new LoadingDialog(this);

        userListAdapter = new UserListAdapter(this, userList);
        userListView.setAdapter(userListAdapter);
        // The listener is added before the local user is seeded. The contains checks in
        // onUserChanged keep the local user from appearing twice if it is also reported as added.
        UserModel.getInstance().addUserStateUpdateListener(userListener);
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (localUser != null) {
            userList.add(localUser);
        }
        MeetingModel.getInstance().addObserver(meetingObserver);
        VideoModel.getInstance().addObserver(videoObserver);
        // Reads the current name now, since the observer reports only later changes.
        updateMeetingName(MeetingModel.getInstance().getMeetingInfo());
        updateMuteButton();
        // 邀请在线联系人需要已登录呼叫服务器
        inviteButton.setVisibility(OnlineUserManager.getInstance().getLocalOnlineUser() != null ? View.VISIBLE : View.GONE);

        // 数据区：白板在底层，会议文档与电话会议按需显示在上层
        whiteBoardFragment = new WhiteBoardFragment();
        // Only the whiteboard presenter is kept, because onOpenFile needs it. The other presenters
        // are created and not stored.
        whiteBoardPresenter = new WhiteBoardPresenterImpl(whiteBoardFragment);
        fileListFragment = new FileListFragment();
        // This activity is the file list's listener and receives onExitFileList and onOpenFile.
        new FileListPresenterImpl(fileListFragment, this);
        phoneMeetingFragment = new PhoneMeetingFragment();
        new PhoneMeetingPresenterImpl(phoneMeetingFragment);
        // All three fragments are added in one transaction and the two popups are hidden, so at
        // first only the whiteboard in the lower container shows.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fl_meeting_fragment, whiteBoardFragment);
        transaction.add(R.id.fl_meeting_popup_fragment, fileListFragment);
        transaction.add(R.id.fl_meeting_popup_fragment, phoneMeetingFragment);
        transaction.hide(fileListFragment);
        transaction.hide(phoneMeetingFragment);
        transaction.commit();

        // setPresenter writes this same field, so a call from the presenter replaces this
        // assignment.
        shareScreenPresenter = new ShareScreenPresenterImpl(this);

        connectStateView = new ConnectStateView(this);
        new ConnectStatePresenterImpl(this, connectStateView);

        // Reports the in-meeting state to the call server. releaseMeeting reports the online state
        // again under the same condition.
        if (isOnlineCallLogin()) {
            CallModel.getInstance().reportCurrentUserState(CallModel.OnlineUserState.USER_MEETING);
        }
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_meeting_info).setOnClickListener(this);
        findViewById(R.id.btn_meeting_exit).setOnClickListener(this);
        findViewById(R.id.btn_user_list).setOnClickListener(this);
        findViewById(R.id.btn_whiteboard).setOnClickListener(this);
        findViewById(R.id.btn_file_list).setOnClickListener(this);
        findViewById(R.id.btn_phone_meeting).setOnClickListener(this);
        findViewById(R.id.btn_apply_speaker).setOnClickListener(this);
        findViewById(R.id.btn_meeting_setting).setOnClickListener(this);
        muteButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        // Registered last, so events can only arrive once the views and presenters exist.
        // onDestroy unregisters before releaseMeeting.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The share-screen presenter follows the activity lifecycle through start, onResume,
        // onPause and onStop.
        shareScreenPresenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectStateView.onResume();
        shareScreenPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        shareScreenPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        shareScreenPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps a 213 event from starting exitMeeting during teardown.
        // releaseMeeting then does nothing if an exit already ran.
        EventBus.getDefault().unregister(this);
        releaseMeeting();
        super.onDestroy();
    }

    private boolean isOnlineCallLogin() {
        // True only when all three hold: account login, the current server is the FM server, and a
        // local online user exists.
        return GlobalData.isAccountLogin() && ServerManager.getInstance().isCurFMServer()
                && OnlineUserManager.getInstance().getLocalOnlineUser() != null;
    }

    /**
     * 开启了屏幕旋转时跟随传感器，否则手机竖屏、平板横屏
     */
    private void applyScreenOrientation() {
        if (SettingLayout.screenRotateIsOpen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            // Without rotation, phones are locked to portrait and tablets to landscape. Event 113
            // runs this again.
            setRequestedOrientation(ScreenUtils.isPhone() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void updateMeetingName(MeetingInfo info) {
        // A null info or name keeps the previous title.
        if (info != null && info.meetingName != null) {
            meetingNameTextView.setText(info.meetingName);
        }
    }

    private void updateMuteButton() {
        // The label shows what a tap will do: "unmute" while muted.
        muteButton.setText(AudioController.isMute() ? R.string.unmute : R.string.mute);
    }

    /**
     * 按 VideoModel 中的视频重新排列视频条
     */
    private void refreshVideoList() {
        if (isExiting) {
            return;
        }
        List<VideoInfo> videos = VideoModel.getInstance().getVideoList();
        // Old views are copied out so each surviving video's view can be taken back. Views of
        // videos no longer listed are dropped together with the cleared layout.
        Map<VideoInfo, VideoScreenView> oldViews = new HashMap<>(videoViews);
        videoViews.clear();
        videoListLayout.removeAllViews();
        for (VideoInfo videoInfo : videos) {
            VideoScreenView videoScreenView = oldViews.remove(videoInfo);
            if (videoScreenView == null) {
                videoScreenView = new VideoScreenView(this);
            }
            videoScreenView.setVideoInfo(videoInfo);
            videoViews.put(videoInfo, videoScreenView);
            videoListLayout.addVideoAtLast(videoScreenView);
        }
        boolean hasVideo = !videos.isEmpty();
        int visibility = hasVideo ? View.VISIBLE : View.GONE;
        // 107 is posted only when visibility actually changes. When a first video arrives, the
        // strip becomes VISIBLE and 1 is sent; when the last one leaves, it becomes GONE and 0 is
        // sent.
        if (videoScrollView.getVisibility() != visibility) {
            videoScrollView.setVisibility(visibility);
            EventBus.getDefault().post(new VideoScrollViewEvent(107, hasVideo ? 1 : 0));
        }
    }

    private void onUserChanged(int updateType, BaseUser user, BaseUser[] batchAddUsers) {
        // contains prevents duplicate entries. Removal on leave relies on BaseUser equality.
        if (updateType == UserHelper.UPDATE_ADD && user != null && !userList.contains(user)) {
            userList.add(user);
        } else if (updateType == UserHelper.UPDATE_ADD_LIST && batchAddUsers != null) {
            for (BaseUser added : batchAddUsers) {
                if (!userList.contains(added)) {
                    userList.add(added);
                }
            }
        } else if (updateType == UserHelper.UPDATE_LEAVE && user != null) {
            userList.remove(user);
        }
        // The adapter gets a fresh copy on every call, even for update types that changed nothing
        // here.
        userListAdapter.updateDataAndNotifyDataChanged(new ArrayList<>(userList));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_meeting_info) {
            // A new dialog is created on each tap, using the current orientation.
            new MeetingInfoDialog(this, ScreenUtils.isPortrait(this)).show();
        } else if (id == R.id.btn_meeting_exit) {
            showExitPopWindow();
        } else if (id == R.id.btn_mute) {
            AudioController.changeMuteState();
            updateMuteButton();
        } else if (id == R.id.btn_user_list) {
            // Toggles the list overlay; the back key closes it first.
            userListView.setVisibility(userListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.btn_whiteboard) {
            // Returns to the bottom layer: closes any popup, which posts 105 if one was open, and
            // hides the share surface.
            hidePopupFragments();
            setSurfaceViewVisibility(View.GONE);
        } else if (id == R.id.btn_file_list) {
            showPopupFragment(fileListFragment);
        } else if (id == R.id.btn_phone_meeting) {
            showPopupFragment(phoneMeetingFragment);
        } else if (id == R.id.btn_invite) {
            showInviteDialog();
        } else if (id == R.id.btn_apply_speaker) {
            new ApplyMainDialog(this).show();
        } else if (id == R.id.btn_meeting_setting) {
            new SettingDialog(this, ScreenUtils.isPortrait(this)).show();
        }
    }

    private void showExitPopWindow() {
        // Created lazily on first use and reused after that.
        if (exitPopWindow == null) {
            exitPopWindow = new ExitPopWindow(this);
        }
        exitPopWindow.show();
    }

    private void showInviteDialog() {
        ChooseContactsDialog dialog = new ChooseContactsDialog(this, ScreenUtils.isPortrait(this), true);
        dialog.setToolBarTitleText(getString(R.string.choose_contacts));
        dialog.hideToolBarCreateView(true);
        dialog.hideToolBarCallView(false);
        dialog.hideSearchView(false);
        dialog.setOnlineUserInfos(null, true);
        dialog.show();
    }

    /**
     * 在数据区上层显示会议文档或电话会议，数据区被遮挡时通知屏幕共享（202）
     */
    private void showPopupFragment(android.app.Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Only one popup shows at a time, so the other one is hidden. 202 is posted on every call,
        // even if the fragment was already shown.
        transaction.hide(fragment == fileListFragment ? phoneMeetingFragment : fileListFragment);
        transaction.show(fragment);
        transaction.commit();
        EventBus.getDefault().post(new BaseDto(202));
    }

    private void hidePopupFragments() {
        // The early return avoids an empty transaction and a stray 105 when nothing is open.
        if (fileListFragment.isHidden() && phoneMeetingFragment.isHidden()) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.hide(fileListFragment);
        transaction.hide(phoneMeetingFragment);
        transaction.commit();
        EventBus.getDefault().post(new BaseDto(105));
    }

    // ---------------- 会议文档 ----------------

    @Override
    public void onExitFileList() {
        hidePopupFragments();
    }

    /**
     * 打开的文档显示在白板区（以文档名作为白板标题）
     */
    @Override
    public void onOpenFile(FileListItem fileListItem) {
        WhiteBoard whiteBoard = new WhiteBoard();
        whiteBoard.setTitle(fileListItem.fileDisplayName);
        whiteBoardPresenter.showWhiteBoard(whiteBoard);
        // The share surface is hidden so it does not cover the document on the whiteboard.
        setSurfaceViewVisibility(View.GONE);
    }

    // ---------------- 屏幕共享 ----------------

    @Override
    public void setPresenter(IShareScreenContract.IShareScreenPresenter presenter) {
        this.shareScreenPresenter = presenter;
    }

    @Override
    public void setSurfaceView(ShareScreenView shareScreenView) {
        if (shareScreenView == null) {
            return;
        }
        // A view can have only one parent, so it is detached before being added at index 0, under
        // the layout's other children. Calls again with the view already in place skip this.
        if (shareScreenView.getParent() != shareScreenLayout) {
            UiHelper.removeViewFromParent(shareScreenView);
            shareScreenLayout.addView(shareScreenView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        shareScreenLayout.setVisibility(View.VISIBLE);
        // Type 104 is posted only after the surface is visible.
        EventBus.getDefault().post(new BaseDto(104));
    }

    @Override
    public void showLoadingDialog() {
        // Not shown once the activity is inactive, and not shown twice.
        if (UiHelper.isActivityActive(this) && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setSurfaceViewVisibility(int visibility) {
        shareScreenLayout.setVisibility(visibility);
    }

    @Override
    public void setObstacleNeedShow(boolean needShow) {
        // The obstacle takes the strip's height at the moment of each call.
        ViewGroup.LayoutParams params = shareObstacleView.getLayoutParams();
        params.height = videoScrollView.getHeight();
        shareObstacleView.setLayoutParams(params);
        shareObstacleView.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    // ---------------- 事件 ----------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto baseDto) {
        // Delivered on the main thread, and types not listed are ignored. 210 only hides the
        // surface; 227 closes the popups.
        switch (baseDto.getType()) {
            case 213:
                exitMeeting();
                break;
            case 113:
                applyScreenOrientation();
                break;
            case 210:
                setSurfaceViewVisibility(View.GONE);
                break;
            case 217:
                toggleTools();
                break;
            case 227:
                hidePopupFragments();
                break;
            default:
                break;
        }
    }

    private void toggleTools() {
        // The top bar and the tool bar always share one visibility.
        isToolsVisible = !isToolsVisible;
        int visibility = isToolsVisible ? View.VISIBLE : View.GONE;
        topLayout.setVisibility(visibility);
        toolsLayout.setVisibility(visibility);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back closes layers innermost first: the user list, then any popup, then it opens the
            // exit window. Each press handles one step.
            if (userListView.getVisibility() == View.VISIBLE) {
                userListView.setVisibility(View.GONE);
            } else if (!fileListFragment.isHidden() || !phoneMeetingFragment.isHidden()) {
                hidePopupFragments();
            } else {
                showExitPopWindow();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 正常退出会议
     */
    private void exitMeeting() {
        // A second 213 after the release has run does nothing.
        if (isExiting) {
            return;
        }
        Logger.info(TAG, "exitMeeting");
        // Records a normal exit before teardown. onDestroy without an exit event does not write
        // it.
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        releaseMeeting();
        finish();
        overridePendingTransition(R.anim.fsmeeting_activity_translate8, R.anim.fsmeeting_activity_translate7);
    }

    private void releaseMeeting() {
        if (isExiting) {
            return;
        }
        // Set first, so re-entry and later queued refreshes stop.
        isExiting = true;
        GlobalData.setIsMeetingEnter(false);
        // Drops observer work that is still queued before the observers are removed.
        handler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        connectStateView.onDestroy();
        bluetoothManager.unregisterReceiver();
        UserModel.getInstance().removeUserStateUpdateListener(userListener);
        MeetingModel.getInstance().deleteObserver(meetingObserver);
        VideoModel.getInstance().deleteObserver(videoObserver);
        if (isOnlineCallLogin()) {
            CallModel.getInstance().reportCurrentUserState(CallModel.OnlineUserState.USER_ONLINE);
        }
        // Meeting notifications are released last.
        meetingRoomNotify.releaseObj();
    }
}
