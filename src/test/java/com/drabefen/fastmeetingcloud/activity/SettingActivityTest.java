/*
 * Walks the settings screens as a user would, before login from the join-meeting title bar and
 * after an account login from the room list. Each choice must show on screen and also land where
 * the app reads it: ServerManager, ReceiveDataRules, SettingLayout's static flag and the ShareUtil
 * preferences. freshStart clears GlobalData's login and meeting flags first, and closeScreens runs
 * closeAll after each test. The first test is one sequence whose steps depend on each other: the
 * private server set at its start is read back and switched off at its end.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ShareUtil;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.App;
import testsupport.Screens;

import static com.drabefen.fastmeetingcloud.MeetingScreens.backTo;
import static com.drabefen.fastmeetingcloud.MeetingScreens.closeAll;
import static com.drabefen.fastmeetingcloud.MeetingScreens.follow;
import static com.drabefen.fastmeetingcloud.MeetingScreens.open;
import static com.drabefen.fastmeetingcloud.MeetingScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job M7: the settings (server, receive-video mode, rotation, call setting, about) and logging out from them. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void closeScreens() {
        closeAll();
    }

    /** A fresh start of the app: not logged in to the meeting server, not in a meeting. */
    @Before
    public void freshStart() {
        // Clearing both static flags makes each test start logged out and outside a meeting,
        // whatever ran before it.
        GlobalData.setIsAccountLogin(false);
        GlobalData.setIsMeetingEnter(false);
    }

    /**
     * Decor view of the most recently shown dialog, so that findViewById searches that dialog's
     * window and not the activity; a dialog must already have been shown.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void settingsBeforeLoginKeepTheServerTheVideoModeTheRotationAndTheCallSetting() {
        // IssueActivity, then join meeting, then the title's setting icon reaches SettingActivity
        // without a login, which is the state in which the server row can be changed.
        Screens.tap(open(IssueActivity.class).findViewById(R.id.btn_issue_join_meeting));
        Screens.tap(follow(JoinMeetingActivity.class).findViewById(R.id.iv_title_setting));
        SettingActivity settings = follow(SettingActivity.class);
        TextView server = settings.findViewById(R.id.tv_set_server);
        // "未开启" is the label while no private server is in use.
        assertEquals("未开启", server.getText().toString());

        Screens.tap(settings.findViewById(R.id.rl_set_server));
        ServerSettingActivity serverSetting = follow(ServerSettingActivity.class);
        // Ticking the private-server box and saving an address must give the "保存成功" toast and
        // finish the screen; backTo then resumes the settings screen, whose label turns to "已开启".
        Screens.tap(serverSetting.findViewById(R.id.cb_use_private_server));
        ((TextView) serverSetting.findViewById(R.id.et_server_address)).setText("meeting2.example");
        Screens.tap(serverSetting.findViewById(R.id.btn_save));
        assertTrue(App.waitUntil(() -> "保存成功".equals(toast()), 5000));
        assertTrue(serverSetting.isFinishing());
        backTo(settings);
        assertEquals("已开启", server.getText().toString());
        assertEquals("meeting2.example", ServerManager.getInstance().getCurServerAddress());

        // the receive-video choice holds when the dialog opens again
        TextView receive = settings.findViewById(R.id.tv_receive_video);
        assertEquals("始终接收", receive.getText().toString());
        Screens.tap(settings.findViewById(R.id.rl_receive_video));
        // Dialog views are clicked with performClick because they live in the dialog's window;
        // picking the Wi-Fi option updates the settings label at once.
        dialog().findViewById(R.id.rb_receive_video_wifi).performClick();
        assertEquals("仅Wi-Fi下接收", receive.getText().toString());
        dialog().findViewById(R.id.btn_back).performClick();
        Screens.tap(settings.findViewById(R.id.rl_receive_video));
        // Reopening the dialog must restore the checked radio button from the stored choice, which
        // ReceiveDataRules reports as RECEIVE_WIFI.
        assertTrue(((RadioButton) dialog().findViewById(R.id.rb_receive_video_wifi)).isChecked());
        assertEquals("仅Wi-Fi下接收", receive.getText().toString());
        assertEquals(ReceiveDataRules.RECEIVE_WIFI, ReceiveDataRules.getReceiveType());
        dialog().findViewById(R.id.btn_back).performClick();

        CheckBox rotate = settings.findViewById(R.id.screen_setting_rotate);
        Screens.tap(rotate);
        assertTrue(SettingLayout.screenRotateIsOpen);
        // The preference is read with default false, so a true result proves a value was stored
        // under "screen_rotate_key".
        assertTrue(ShareUtil.getBoolean(RuntimeEnvironment.getApplication(), "screen_rotate_key", false));

        Screens.tap(settings.findViewById(R.id.rl_my_call));
        CallSettingActivity call = follow(CallSettingActivity.class);
        CheckBox busyReply = call.findViewById(R.id.call_setting_switch);
        // The busy-reply switch starts checked; one tap stores false under "callSetting", and
        // reading it with default true proves the value was written.
        assertTrue(busyReply.isChecked());
        Screens.tap(busyReply);
        assertFalse(ShareUtil.getBoolean(RuntimeEnvironment.getApplication(), "callSetting", true));

        // A second tap on the same checkbox, after the call-setting screen, turns the static
        // rotate flag off again.
        Screens.tap(rotate);
        assertFalse(SettingLayout.screenRotateIsOpen);

        Screens.tap(settings.findViewById(R.id.rl_about));
        // Screens.texts ends each text with a line break, so the version string plus "\n" matches
        // the whole version line of the about dialog.
        assertTrue(Screens.texts(dialog()).contains("版本 " + AppUtils.getAppVersionName() + "\n"));
        dialog().findViewById(R.id.back_imageview).performClick();

        // back to the default server
        Screens.tap(settings.findViewById(R.id.rl_set_server));
        serverSetting = follow(ServerSettingActivity.class);
        // The server screen reloads the saved address; unticking the box and saving returns
        // ServerManager to its default server, which isCurFMServer reports.
        assertEquals("meeting2.example", ((TextView) serverSetting.findViewById(R.id.et_server_address)).getText().toString());
        Screens.tap(serverSetting.findViewById(R.id.cb_use_private_server));
        Screens.tap(serverSetting.findViewById(R.id.btn_save));
        backTo(settings);
        assertEquals("未开启", server.getText().toString());
        assertTrue(ServerManager.getInstance().isCurFMServer());
    }

    @Test
    public void loggingOutFromTheRoomListSettingsClosesTheRoomList() {
        // Logs in with the administrator account through LoadingActivityTest.accountLogin, which
        // returns the room list it reached.
        RoomListActivity rooms = LoadingActivityTest.accountLogin("meetadmin", "Abc123456");
        assertTrue(GlobalData.isAccountLogin());
        Screens.tap(rooms.findViewById(R.id.btn_setting));
        RoomListSettingActivity settings = follow(RoomListSettingActivity.class);
        // the server cannot be changed while logged in
        assertEquals(View.GONE, settings.findViewById(R.id.rl_set_server).getVisibility());
        Screens.tap(settings.findViewById(R.id.btn_exit_login));
        assertEquals("确定要退出登录吗？", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        // btn_right confirms the logout question; the settings screen finishes at once, while the
        // room list finishes later, so it is polled for up to 3 s before the login flag is
        // checked.
        dialog().findViewById(R.id.btn_right).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(App.waitUntil(rooms::isFinishing, 3000));
        assertFalse(GlobalData.isAccountLogin());
    }
}
