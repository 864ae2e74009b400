/*
 * Checks outgoing calls made by the app: calling a contact from the room list's contacts tab, and
 * inviting a contact into the current meeting. Callee peers are scripted with answerWith, so their
 * accept, refuse or busy reply comes back without any screen on their side, and the test reads
 * what they received through last(50207). callFromContacts walks the tab, the contact's row and
 * the call menu, and returns the call-out dialog the rest of each test watches. signOut ends the
 * app's call session and then closes both peers.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.manager.model.MeetingModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CallPeer;
import testsupport.App;
import testsupport.OnlineCalls;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job O5: calling a contact from the contacts tab, and inviting contacts into the current meeting. */
@RunWith(RobolectricTestRunner.class)
public class CallOutDialogTest {

    private CallPeer callee;
    private CallPeer other;

    @Before
    public void forgetEarlierSession() {
        OnlineCalls.forgetEarlierSession();
    }

    @After
    public void signOut() {
        OnlineCalls.signOut();
        if (callee != null) callee.close();
        if (other != null) other.close();
    }

    @Test
    public void answeredCallPutsCallerAndCalleeInTheSameRoomAndInvitesReachTheMeeting() {
        // The callee accepts automatically; the other peer only needs to be online so that it can
        // be invited from the meeting later.
        callee = CallPeer.login(OnlineCalls.LIHUA, OnlineCalls.LIHUA).answerWith(CallPeer.ACCEPT);
        other = CallPeer.login("meetadmin", "Abc123456");
        RoomListActivity rooms = OnlineCalls.openRoomList(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        Dialog out = callFromContacts(rooms, "李华", R.id.video_call_textview);
        assertTrue(App.waitUntil(() -> callee.last(50207) != null, 10000));
        // The video button's call arrives with CalloutType 1, and the join intent's roomId equals
        // that message's RoomId, so caller and callee enter the same room.
        assertEquals(1, callee.last(50207).get("CalloutType").getAsInt());
        Intent[] join = {null};
        assertTrue(App.waitUntil(() -> (join[0] = Screens.nextIntent()) != null, 10000));
        assertEquals("INTENT_ACTION_JOIN_MEETING", join[0].getAction());
        assertEquals(callee.last(50207).get("RoomId").getAsLong(), join[0].getLongExtra("roomId", 0));
        assertFalse(out.isShowing());

        // in that meeting, invite the meeting administrator
        Screens.open(LoadingActivity.class, join[0]);
        Intent[] meeting = {null};
        assertTrue(App.waitUntil(() -> (meeting[0] = Screens.nextIntent()) != null, 15000));
        Activity inMeeting = Screens.open(MeetingActivity.class, meeting[0]);
        Screens.tap(inMeeting.findViewById(R.id.btn_invite));
        Dialog choose = ShadowDialog.getLatestDialog();
        // The invite dialog fills its list from the server, so the test waits until the contact's
        // name appears before ticking it.
        assertTrue(App.waitUntil(() -> Screens.texts(choose.getWindow().getDecorView()).contains("会议管理员"), 10000));
        OnlineCalls.tick(choose.getWindow().getDecorView(), "会议管理员");
        Screens.tap(choose.findViewById(R.id.tv_call));
        assertTrue(App.waitUntil(() -> other.last(50207) != null, 10000));
        JsonObject invite = other.last(50207);
        // An invite from inside a meeting carries CalloutType 2 and, as RoomId, the meeting's
        // invite code from MeetingModel.
        assertEquals(2, invite.get("CalloutType").getAsInt());
        assertEquals(MeetingModel.getInstance().getMeetingInfo().inviteCode, invite.get("RoomId").getAsString());
        assertTrue(App.waitUntil(() -> "邀请已发出".equals(OnlineCalls.toast()), 5000));
        assertFalse(choose.isShowing());
    }

    @Test
    public void refusedAndBusyCalleesEndTheCallWithATip() {
        callee = CallPeer.login(OnlineCalls.LIHUA, OnlineCalls.LIHUA).answerWith(CallPeer.REFUSE);
        RoomListActivity rooms = OnlineCalls.openRoomList(OnlineCalls.WANGFANG, OnlineCalls.WANGFANG);
        Dialog out = callFromContacts(rooms, "李华", R.id.audio_call_textview);
        // A refused call closes the call-out dialog, shows the refusal toast and queues no screen.
        assertTrue(App.waitUntil(() -> !out.isShowing(), 10000));
        assertTrue(App.waitUntil(() -> "对方已拒绝".equals(OnlineCalls.toast()), 5000));
        assertEquals(null, Screens.nextIntent());

        // The same callee peer is switched to a busy reply, and the next call from the same room
        // list ends with the busy toast.
        callee.answerWith(CallPeer.BUSY);
        Dialog again = callFromContacts(rooms, "李华", R.id.audio_call_textview);
        assertTrue(App.waitUntil(() -> !again.isShowing(), 10000));
        assertTrue(App.waitUntil(() -> "对方忙，请稍后再呼叫".equals(OnlineCalls.toast()), 5000));
    }

    /** Contacts tab, the contact's row, then audio or video in the call menu; returns the call-out dialog. */
    private static Dialog callFromContacts(RoomListActivity rooms, String name, int callButton) {
        // Tapping the meeting tab before the contacts tab opens the contacts tab afresh, which the
        // second call in a test needs.
        Screens.tap(rooms.findViewById(R.id.rb_meeting));
        Screens.tap(rooms.findViewById(R.id.rb_contacts));
        assertTrue(Screens.shows(rooms, name));
        Screens.tapText(rooms.getWindow().getDecorView(), name);
        // The row tap opens the call menu, and the call button opens the call-out dialog; each is
        // fetched as the latest dialog right after its tap.
        Dialog menu = ShadowDialog.getLatestDialog();
        Screens.tap(menu.findViewById(callButton));
        Dialog out = ShadowDialog.getLatestDialog();
        assertTrue(out.isShowing());
        assertTrue(Screens.texts(out.getWindow().getDecorView()).contains(name));
        return out;
    }
}
