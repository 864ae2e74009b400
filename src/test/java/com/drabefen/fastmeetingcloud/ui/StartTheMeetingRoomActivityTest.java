/*
 * Drives the three ways an outside app enters meetings. The first is an intent with room extras
 * sent to StartTheMeetingRoomActivity. The second is an account login sent to
 * StartTheMiddleTierActivity, and the third is a VIEW intent with a fsmeeting link sent to
 * LoadingActivity. Each test opens the first screen with open, then uses follow to take each next
 * started activity in turn and asserts on its intent or on what it shows. closeAll runs after each
 * test.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.content.Intent;
import android.net.Uri;

import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.App;
import testsupport.Screens;

import static com.drabefen.fastmeetingcloud.MeetingScreens.closeAll;
import static com.drabefen.fastmeetingcloud.MeetingScreens.follow;
import static com.drabefen.fastmeetingcloud.MeetingScreens.open;
import static com.drabefen.fastmeetingcloud.MeetingScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job M4: other apps start a meeting by room number, an account login, or an invitation link. */
@RunWith(RobolectricTestRunner.class)
public class StartTheMeetingRoomActivityTest {

    @After
    public void closeScreens() {
        // Runs after every test, including a failed one, so screens it opened do not stay open
        // into the next test.
        closeAll();
    }

    @Test
    public void anotherAppJoinsAProtectedRoomWithItsPasswordAndOneWithoutARoomGetsTheGuide() {
        Intent join = new Intent(RuntimeEnvironment.getApplication(), StartTheMeetingRoomActivity.class)
                .putExtra("roomId", 900003L).putExtra("nickname", "外部访客").putExtra("roomPassword", "1234");
        open(StartTheMeetingRoomActivity.class, join);
        LoadingActivity loading = follow(LoadingActivity.class);
        // Room joins from another app reach the loading screen with this action rather than the
        // default launch.
        assertEquals("intent_app_room_action", loading.getIntent().getAction());
        MeetingActivity meeting = follow(MeetingActivity.class);
        assertTrue(Screens.shows(meeting, "儿科远程会诊"));
        // entered for another app
        assertEquals(2, meeting.getIntent().getIntExtra("roomLoginType", 0));

        // Without a roomId extra the start screen goes to the guide; the check reads the next
        // started intent rather than following an activity.
        Intent noRoom = new Intent(RuntimeEnvironment.getApplication(), StartTheMeetingRoomActivity.class)
                .putExtra("nickname", "外部访客");
        open(StartTheMeetingRoomActivity.class, noRoom);
        assertEquals(GuideActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    @Test
    public void anotherAppLogsAnAccountInAndAWrongPasswordIsRefused() {
        Intent wrong = new Intent(RuntimeEnvironment.getApplication(), StartTheMiddleTierActivity.class)
                .putExtra("userName", "meetadmin").putExtra("userPwd", "abc");
        // The password differs from the stored "Abc123456" only in case and length, so the server
        // must refuse it.
        open(StartTheMiddleTierActivity.class, wrong);
        LoadingActivity refused = follow(LoadingActivity.class);
        // On refusal the loading screen finishes itself, then the error toast appears; both are
        // waited for, the toast for up to 5 s more.
        assertTrue(App.waitUntil(refused::isFinishing, 10000));
        assertTrue(App.waitUntil(() -> "账号或密码错误".equals(toast()), 5000));

        Intent right = new Intent(RuntimeEnvironment.getApplication(), StartTheMiddleTierActivity.class)
                .putExtra("userName", "meetadmin").putExtra("userPwd", "Abc123456");
        open(StartTheMiddleTierActivity.class, right);
        // The loading screen is followed first because the room list is reached only after it.
        follow(LoadingActivity.class);
        RoomListActivity rooms = follow(RoomListActivity.class);
        assertTrue(Screens.shows(rooms, "管理层会议"));
    }

    @Test
    public void anInvitationLinkLetsAGuestIn() {
        // The link carries loginType, roomId and a URL-encoded userName; setClass aims it at
        // LoadingActivity directly, so no intent filter has to match it.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("fsmeeting://join?loginType=guest&roomId=900001&userName=%E9%93%BE%E6%8E%A5%E8%AE%BF%E5%AE%A2"));
        link.setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        open(LoadingActivity.class, link);
        MeetingActivity meeting = follow(MeetingActivity.class);
        assertTrue(Screens.shows(meeting, "心内科病例讨论"));
    }
}
