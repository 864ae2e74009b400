/*
 * Plays the other call-server users with CallPeer sessions that call, change the call type,
 * cancel, or sign in to the same account, and checks how the app reacts. The checks cover the
 * ringing dialog, the answer message sent back, the intent that joins the caller's room, the busy
 * reply while in a meeting, and the forced-offline notice. Each test first opens the room list
 * with OnlineCalls.openRoomList, so that a meeting screen is in front when the event arrives.
 * ringing() then waits for the dialog the event put up. Setup forgets any earlier call session,
 * and teardown signs out and closes the caller, so no session carries into the next test.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CallPeer;
import standin.Server;
import testsupport.App;
import testsupport.OnlineCalls;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job O3: incoming calls on any meeting screen (BaseActivity as the call socket's listener). */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /**
     * Peer that calls the app's account; null if a test never sets it, which signOut checks.
     */
    private CallPeer caller;

    @Before
    public void forgetEarlierSession() {
        OnlineCalls.forgetEarlierSession();
    }

    @After
    public void signOut() {
        OnlineCalls.signOut();
        if (caller != null) caller.close();
    }

    @Test
    public void answeredVideoCallTakesTheCalleeIntoTheCallersRoom() {
        caller = CallPeer.login(OnlineCalls.LIHUA, OnlineCalls.LIHUA);
        RoomListActivity rooms = OnlineCalls.openRoomList(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        // Places a call of type 1 and returns the room id as a string; the join intent's roomId
        // extra must parse to the same number.
        String room = caller.call(1, OnlineCalls.WANGFANG);
        Dialog ringing = ringing();
        assertTrue(Screens.texts(ringing.getWindow().getDecorView()).contains("李华"));
        assertTrue(Screens.texts(ringing.getWindow().getDecorView()).contains("视频接听"));

        // The ringing dialog must show the caller's nickname and the video-answer label before the
        // video answer is tapped.
        Screens.tap(ringing.findViewById(R.id.btn_video_answer));
        // last(50205) is the latest message of that code the caller received; after the video
        // answer the test expects Result 0 and CalloutType 1, the type the call was placed with.
        assertTrue(App.waitUntil(() -> caller.last(50205) != null, 5000));
        assertEquals(0, caller.last(50205).get("Result").getAsInt());
        assertEquals(1, caller.last(50205).get("CalloutType").getAsInt());
        // Answering queues a LoadingActivity intent with the join action, the caller's room and
        // the callee's nickname, and the ringing dialog closes.
        Intent join = Screens.nextIntent();
        assertEquals(LoadingActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("INTENT_ACTION_JOIN_MEETING", join.getAction());
        assertEquals(Long.parseLong(room), join.getLongExtra("roomId", 0));
        assertEquals("王芳", join.getStringExtra("nickname"));
        assertFalse(ringing.isShowing());
    }

    @Test
    public void refusedSwitchedAndCancelledCalls() {
        caller = CallPeer.login(OnlineCalls.LIHUA, OnlineCalls.LIHUA);
        OnlineCalls.openRoomList(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        caller.call(1, OnlineCalls.WANGFANG);
        // Refusing makes the caller's 50205 message carry Result 2.
        Screens.tap(ringing().findViewById(R.id.btn_refuse));
        assertTrue(App.waitUntil(() -> caller.last(50205) != null, 5000));
        assertEquals(2, caller.last(50205).get("Result").getAsInt());

        caller.call(1, OnlineCalls.WANGFANG);
        // The second dialog is held in a local so the lambdas below can poll it.
        Dialog second = ringing();
        // Changing the type to 0 while ringing hides the video-answer button and shows a toast;
        // cancelling then closes the dialog with another toast.
        caller.changeType(0, OnlineCalls.WANGFANG);
        assertTrue(App.waitUntil(() -> second.findViewById(R.id.btn_video_answer).getVisibility() == View.GONE, 5000));
        assertTrue(App.waitUntil(() -> "对方已切换为语音通话".equals(OnlineCalls.toast()), 5000));
        caller.cancel(OnlineCalls.WANGFANG);
        assertTrue(App.waitUntil(() -> !second.isShowing(), 5000));
        assertTrue(App.waitUntil(() -> "对方已取消呼叫".equals(OnlineCalls.toast()), 5000));
    }

    @Test
    public void aSecondCallReplacesTheFirstCallsDialog() {
        caller = CallPeer.login(OnlineCalls.LIHUA, OnlineCalls.LIHUA);
        OnlineCalls.openRoomList(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        caller.call(1, OnlineCalls.WANGFANG);
        Dialog first = ringing();
        // A second peer calls while the first dialog is up; the wait needs a different dialog that
        // is showing.
        CallPeer second = CallPeer.login("meetadmin", "Abc123456");
        try {
            second.call(1, OnlineCalls.WANGFANG);
            assertTrue(App.waitUntil(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing(), 10000));
            Dialog latest = ShadowDialog.getLatestDialog();
            // Cancelling the second call closes its dialog, and the first dialog is no longer
            // shown either; finally closes the second peer even if an assertion fails, since
            // signOut closes only the caller.
            second.cancel(OnlineCalls.WANGFANG);
            assertTrue(App.waitUntil(() -> !latest.isShowing(), 5000));
            assertFalse(first.isShowing());
        } finally {
            second.close();
        }
    }

    @Test
    public void busyInAMeetingAnswersBusyWithoutRinging() {
        caller = CallPeer.login(OnlineCalls.LIHUA, OnlineCalls.LIHUA);
        OnlineCalls.openRoomList(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        // A type 0 call answered by audio takes the app through LoadingActivity into
        // MeetingActivity; the meeting intent is polled for up to 15 s.
        caller.call(0, OnlineCalls.WANGFANG);
        Screens.tap(ringing().findViewById(R.id.btn_audio_answer));
        Screens.open(LoadingActivity.class, Screens.nextIntent());
        Intent[] meeting = {null};
        assertTrue(App.waitUntil(() -> (meeting[0] = Screens.nextIntent()) != null, 15000));
        assertEquals(MeetingActivity.class.getName(), meeting[0].getComponent().getClassName());
        Screens.open(MeetingActivity.class, meeting[0]);

        CallPeer second = CallPeer.login("meetadmin", "Abc123456");
        try {
            // The latest dialog is noted before the second call, so the test can prove no new
            // dialog appeared; the second caller receives Result 3 instead.
            Dialog before = ShadowDialog.getLatestDialog();
            second.call(1, OnlineCalls.WANGFANG);
            assertTrue(App.waitUntil(() -> second.last(50205) != null, 5000));
            assertEquals(3, second.last(50205).get("Result").getAsInt());
            assertEquals(before, ShadowDialog.getLatestDialog());
        } finally {
            second.close();
        }
    }

    @Test
    public void signedInElsewhereForcesTheUserOut() {
        OnlineCalls.openRoomList(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        // A peer signs in to the app's own account with the extra flag set, and the app shows the
        // forced-offline notice through the same dialog wait.
        caller = CallPeer.login(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG, true);
        Dialog notice = ringing();
        assertTrue(Screens.texts(notice.getWindow().getDecorView()).contains("您的账号已在其他设备登录，您已被迫下线"));
        Screens.tapText(notice.getWindow().getDecorView(), "确定");
        // Confirming sends the app to AccountLoginActivity; its call session then ends, while the
        // server still reports state 1 for the account, held by the peer.
        assertEquals(AccountLoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        // the other device keeps the account
        assertTrue(App.waitUntil(() -> !OnlineCalls.ready(), 5000));
        assertEquals(1, Server.callState(OnlineCalls.WANGFANG));
    }

    /** The dialog the call socket's event put up. */
    private static Dialog ringing() {
        // Polls for up to 10 s until the latest dialog exists and is showing; the array carries
        // the dialog out of the lambda, and assertNotNull guards the return value.
        Dialog[] d = {null};
        assertTrue(App.waitUntil(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing(), 10000));
        assertNotNull(d[0]);
        return d[0];
    }
}
