/*
 * Drives the meeting login through Robolectric screens and checks three things: it also signs the
 * user in to the call server, backing out of the room list and confirming signs out again, and a
 * login that meets a session open on another device can be forced through. Every test starts with
 * OnlineCalls.forgetEarlierSession and ends with OnlineCalls.signOut, then closes the CallPeer if
 * one was opened. Each screen change is followed by polling Screens.nextIntent in waitForNext and
 * opening the named activity with that intent.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.drabefen.onlinecall.model.OnlineUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.elbefen.sysdk.Activity.MainActivity;
import standin.CallPeer;
import standin.Server;
import testsupport.App;
import testsupport.OnlineCalls;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job O1: the meeting login signs in to the call server; logging out signs out; force login. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCallLoginTest {

    /**
     * Second call-server session opened by the forced-login test; it stays null in the other test,
     * and signOut checks for that before closing it.
     */
    private CallPeer peer;

    @Before
    public void forgetEarlierSession() {
        OnlineCalls.forgetEarlierSession();
    }

    @After
    public void signOut() {
        OnlineCalls.signOut();
        if (peer != null) peer.close();
    }

    @Test
    public void meetingTileSignsTheDoctorInAndLogoutSignsOut() {
        MainActivity main = Screens.launch();
        Screens.tap(main.findViewById(cn.elbefen.core.R.id.view_meeting_item));
        Screens.open(LoadingActivity.class, waitForNext(LoadingActivity.class));
        RoomListActivity rooms = waitForRoomList();
        // The call-server login finishes after the room list is open, so the test polls
        // OnlineCalls.ready for up to 10 s before it reads the server's state.
        assertTrue(App.waitUntil(OnlineCalls::ready, 10000));
        assertEquals(1, Server.callState(App.DOCTOR_PHONE));
        assertEquals("张明", OnlineUserManager.getInstance().getLocalOnlineUser().getStrNickName());

        // The back key goes straight to the activity's onKeyDown; the exit question it raises is
        // the latest dialog, and its "退出" button is then tapped.
        rooms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        // The sign-out is judged on the server side: the phone's call state falls to -1 and the
        // recorded close code is 4999.
        assertTrue(App.waitUntil(() -> Server.callState(App.DOCTOR_PHONE) == -1, 5000));
        assertEquals(4999, (int) Server.callCloseCode(App.DOCTOR_PHONE));
        assertTrue(rooms.isFinishing());
    }

    @Test
    public void signedInElsewhereAsksAndForceLoginThrowsTheOtherDeviceOut() {
        // The peer signs in with the same account before the app does, so the app's meeting login
        // meets an open session.
        peer = CallPeer.login(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        OnlineCalls.startMeetingLogin(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        assertTrue(App.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("已在其他设备登录，是否继续登录？"));
        // While the question is open, no next screen may be queued.
        assertEquals(null, Screens.nextIntent());

        Screens.tapText(ask.getWindow().getDecorView(), "继续登录");
        // Continuing the login must make the server send the peer a message of code 50003, which
        // the peer records.
        assertTrue(App.waitUntil(() -> peer.last(50003) != null, 5000));
        waitForRoomList();
        assertTrue(App.waitUntil(OnlineCalls::ready, 5000));
        assertEquals(1, Server.callState(OnlineCalls.WANGFANG));
    }

    private static RoomListActivity waitForRoomList() {
        return Screens.open(RoomListActivity.class, waitForNext(RoomListActivity.class));
    }

    /**
     * Polls Screens.nextIntent for up to 20 s, keeping the intent in a one-element array because
     * the lambda cannot assign a local, then asserts that the intent names the expected activity
     * class.
     */
    private static Intent waitForNext(Class<?> screen) {
        Intent[] next = {null};
        App.waitUntil(() -> (next[0] = Screens.nextIntent()) != null, 20000);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
