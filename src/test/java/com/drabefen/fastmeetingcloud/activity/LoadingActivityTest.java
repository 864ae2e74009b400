/*
 * Tests where the loading screen leads: the home tile's automatic login to the room list, a guest
 * joining by room number with error toasts and a password dialog, entering a password room from
 * the list, a connection timeout back to the list, and re-entry after the app was killed in a
 * meeting. Each step calls follow to wait, while network work runs, for the next started screen,
 * so the follow calls must come in the order in which the app starts screens. accountLogin is
 * shared with MeetingActivityTest.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static com.drabefen.fastmeetingcloud.MeetingScreens.closeAll;
import static com.drabefen.fastmeetingcloud.MeetingScreens.follow;
import static com.drabefen.fastmeetingcloud.MeetingScreens.open;
import static com.drabefen.fastmeetingcloud.MeetingScreens.kill;
import static com.drabefen.fastmeetingcloud.MeetingScreens.listed;
import static com.drabefen.fastmeetingcloud.MeetingScreens.popup;
import static com.drabefen.fastmeetingcloud.MeetingScreens.returnResult;
import static com.drabefen.fastmeetingcloud.MeetingScreens.tapRow;
import static com.drabefen.fastmeetingcloud.MeetingScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs M2 (home tile to the room list), M3 (guest join by room number) and M5 (entering a room), and
 * where a start leads after the app died in a meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @After
    public void closeScreens() {
        closeAll();
    }

    private static IssueActivity issue() {
        return open(IssueActivity.class);
    }

    /** Logs in on the account screen and waits for the room list. */
    static RoomListActivity accountLogin(String user, String password) {
        // The login goes from the account screen through the loading screen to the room list, so
        // all three follow calls are needed in this order; otherwise the class check in follow
        // fails.
        Screens.tap(issue().findViewById(R.id.btn_issue_login));
        AccountLoginActivity login = follow(AccountLoginActivity.class);
        ((TextView) login.findViewById(R.id.edtTxt_account)).setText(user);
        ((TextView) login.findViewById(R.id.edtTxt_password)).setText(password);
        Screens.tap(login.findViewById(R.id.btn_login));
        follow(LoadingActivity.class);
        return follow(RoomListActivity.class);
    }

    @Test
    public void homeMeetingTileLogsTheDoctorIntoTheMeetingServerAndShowsHisRooms() {
        MainActivity main = Screens.launch();
        View tile = main.findViewById(cn.elbefen.core.R.id.view_meeting_item);
        // The tile becomes visible only after the home screen's own work, so the test waits up to
        // 10 s before tapping it.
        assertTrue(App.waitUntil(() -> tile.getVisibility() == View.VISIBLE, 10000));
        Screens.tap(tile);

        LoadingActivity loading = follow(LoadingActivity.class);
        assertEquals("正在登录…", ((TextView) loading.findViewById(R.id.tv_loading)).getText().toString());
        RoomListActivity rooms = follow(RoomListActivity.class);
        assertTrue(listed(rooms.findViewById(R.id.lv_room_list), "心内科病例讨论"));
        assertTrue(listed(rooms.findViewById(R.id.lv_room_list), "全院周例会"));
        // a room only for its members is not offered
        assertFalse(Screens.screen(rooms).contains("儿科远程会诊"));
        // The loading screen has finished by the time the room list is up, so it does not stay
        // underneath.
        assertTrue(loading.isFinishing());
    }

    @Test
    public void guestJoinsByRoomNumberAndIsToldOfAnUnknownRoomOrAWrongPassword() {
        Screens.tap(issue().findViewById(R.id.btn_issue_join_meeting));
        JoinMeetingActivity join = follow(JoinMeetingActivity.class);
        ((TextView) join.findViewById(R.id.meeting_room_number_edittext)).setText("900009");
        ((TextView) join.findViewById(R.id.nick_name_edittext)).setText("访客王");
        Screens.tap(join.findViewById(R.id.btn_join_meeting));
        LoadingActivity loading = follow(LoadingActivity.class);
        // Hands the loading screen's result for the unknown room back to the join screen, as the
        // system would when the loading screen finishes; the test then waits for the unknown-room
        // toast and checks that the join screen is still open for another try.
        returnResult(loading, join);
        assertTrue(App.waitUntil(() -> "会议室不存在".equals(toast()), 5000));
        assertFalse(join.isFinishing());

        ((TextView) join.findViewById(R.id.meeting_room_number_edittext)).setText("900003");
        Screens.tap(join.findViewById(R.id.btn_join_meeting));
        loading = follow(LoadingActivity.class);
        // Room 900003 needs a password, so the loading screen shows the password dialog instead of
        // opening the meeting straight away.
        assertTrue(Screens.shows(loading, "请输入会议密码"));
        enterPassword("12345");
        assertTrue(App.waitUntil(() -> "会议密码错误，请重新输入".equals(toast()), 10000));
        // After a wrong password the dialog stays up, so the next enterPassword types into the
        // same latest dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enterPassword("1234");
        MeetingActivity meeting = follow(MeetingActivity.class);
        assertTrue(Screens.shows(meeting, "儿科远程会诊"));
        // A guest entry carries roomLoginType 0 in the meeting intent; -1 is returned only if the
        // extra is missing.
        assertEquals(0, meeting.getIntent().getIntExtra("roomLoginType", -1));
    }

    private static void enterPassword(String password) {
        // Reads the most recently shown dialog, so it works only while the password dialog is the
        // latest one.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.edtTxt_room_password)).setText(password);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void enteringAPasswordRoomFromTheListAsksOnceAndShowsTheMeeting() {
        RoomListActivity rooms = accountLogin("13800000003", "13800000003");
        assertTrue(listed(rooms.findViewById(R.id.lv_room_list), "全院周例会"));
        tapRow(rooms.findViewById(R.id.lv_room_list), "全院周例会");
        LoadingActivity loading = follow(LoadingActivity.class);
        assertTrue(Screens.shows(loading, "请输入会议密码"));
        assertEquals("正在连接服务器…", ((TextView) loading.findViewById(R.id.tv_loading)).getText().toString());
        enterPassword("2020");
        MeetingActivity meeting = follow(MeetingActivity.class);
        assertTrue(Screens.shows(meeting, "全院周例会"));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void aRoomWhoseServerDoesNotAnswerTimesOutBackToTheList() {
        RoomListActivity rooms = accountLogin("meetadmin", "Abc123456");
        assertTrue(listed(rooms.findViewById(R.id.lv_room_list), "管理层会议"));
        tapRow(rooms.findViewById(R.id.lv_room_list), "管理层会议");
        LoadingActivity loading = follow(LoadingActivity.class);
        assertTrue(App.waitUntil(() -> "正在连接服务器…".equals(
                ((TextView) loading.findViewById(R.id.tv_loading)).getText().toString()), 5000));
        // Moves the main looper's clock on by 30 s without real waiting, so the loading screen's
        // connection timeout fires; this room's server never answers.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(loading.isFinishing());
        assertTrue(App.waitUntil(() -> "网络连接失败，请检查网络".equals(toast()), 5000));
        // Nothing new is started after the timeout: the loading screen finishes and the room list
        // underneath is left in view.
        assertNull(Screens.nextIntent());
    }

    @Test
    public void aMeetingTheAppDiedInIsEnteredAgainOnTheNextStartAndALeftOneIsNot() {
        RoomListActivity rooms = accountLogin("13800000003", "13800000003");
        assertTrue(listed(rooms.findViewById(R.id.lv_room_list), "心内科病例讨论"));
        tapRow(rooms.findViewById(R.id.lv_room_list), "心内科病例讨论");
        follow(LoadingActivity.class);
        // kill destroys the meeting and then the room list without the user leaving them, as when
        // the process dies, so no exit from the room is carried out.
        kill(follow(MeetingActivity.class));
        kill(rooms);

        // the next start: the account logs in again by itself and goes back into that room
        open(IssueActivity.class);
        // Opening the issue screen alone starts the chain: account login, loading, room list, then
        // a second loading screen for the room, each followed in turn.
        follow(AccountLoginActivity.class);
        follow(LoadingActivity.class);
        follow(RoomListActivity.class);
        LoadingActivity entering = follow(LoadingActivity.class);
        // The second loading screen is for room 900001, the room the app was in when it was
        // killed; 0 is returned only if the extra is missing.
        assertEquals(900001L, entering.getIntent().getLongExtra("roomId", 0));
        MeetingActivity meeting = follow(MeetingActivity.class);
        assertTrue(Screens.shows(meeting, "心内科病例讨论"));

        // left the usual way: the next start stays on the first screen
        Screens.tap(meeting.findViewById(R.id.btn_meeting_exit));
        // The exit button shows a confirmation popup, and right_button confirms leaving, which the
        // test sees as the meeting finishing.
        popup().findViewById(R.id.right_button).performClick();
        assertTrue(meeting.isFinishing());
        open(IssueActivity.class);
        // After a normal leave, opening the issue screen starts nothing, unlike the killed case
        // above.
        assertNull(Screens.nextIntent());
    }
}
