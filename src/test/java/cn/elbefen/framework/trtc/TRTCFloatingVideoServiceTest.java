/*
 * Exercises the floating video-call service end to end. A chat room's diagnosis action starts it,
 * Robolectric runs the service from the captured intent, and the test drives the remote side
 * through TRTCCloud's enter and exit hooks. After each step, the test reads the call's
 * liveSessions record from Server and compares its states list in arrival order. It finds the
 * floating window among the views the shadow WindowManager holds. setUp resets the IM server, logs
 * the doctor into IM, and grants camera, audio, storage and overlay permission before every test,
 * and each call is checked against the room id in its own service intent.
 */
package cn.elbefen.framework.trtc;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.trtc.TRTCCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import cn.elbefen.core.Activity.ChatRoomActivity;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.framework.R;
import standin.Server;
import testsupport.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job W3: the doctor's video call in the floating window, each state reported to the server. */
@RunWith(RobolectricTestRunner.class)
public class TRTCFloatingVideoServiceTest {

    /** A consultation in progress (order T0003) with patient 吴刚, IM account m4003. */
    private static final String GROUP = "5000GT0003";
    private static final String PATIENT = "m4003";

    /**
     * Set fresh in setUp; the started-service queue and the granted permissions are read from it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The IM server is reset first; then the doctor logs in through App and into IM with the
        // docAccountId and imSig from the login service.
        LocalIMServer.get().reset();
        App.loginDoctor();
        UserInfo me = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        // A one-slot flag set by the success callback. onError leaves it false, so the assertion
        // fails after 5 seconds.
        final boolean[] inIm = {false};
        TUIKit.login(me.docAccountId, me.imSig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                inIm[0] = true;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        assertTrue(App.waitUntil(() -> inIm[0], 5000));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes Settings.canDrawOverlays report true, so the service can add its floating window.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void callFromChatRoomRingsThenRunsAndEndsReportingEachState() {
        Intent started = startCallFrom(GROUP);
        String room = started.getStringExtra(TRTCFloatingVideoService.INTENT_ROOM_ID);
        // startCommand(0, 1) passes no flags and start id 1, as the system would for a first
        // start.
        Robolectric.buildService(TRTCFloatingVideoService.class, started).create().startCommand(0, 1);
        View overlay = overlay();
        assertEquals("吴刚", ((TextView) overlay.findViewById(R.id.txt_patient_name)).getText().toString());
        // The first report, 0, lands while the call is ringing; states turns the record's array
        // into compact JSON text for comparison.
        assertTrue(App.waitUntil(() -> "[0]".equals(states(room)), 5000));
        assertTrue(((TextView) overlay.findViewById(R.id.txt_calling)).getText().toString().startsWith("正等待对方接听"));

        // The room id extra must be numeric, because TRTCCloud takes it as an int.
        TRTCCloud.remoteUserEnter(Integer.parseInt(room), PATIENT);
        assertTrue(App.waitUntil(() -> "[0,1]".equals(states(room)), 5000));
        assertEquals(View.GONE, overlay.findViewById(R.id.view_wait).getVisibility());

        // The floating window follows a drag.
        View video = overlay.findViewById(R.id.ll_mainview);
        // A down event at (100, 100) followed by a move to (130, 150) is a shift of 30 and 50. The
        // window lands at x 30, y 50, so it started at (0, 0) and moves by the raw finger delta.
        video.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        video.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 150));
        WindowManager.LayoutParams window = overlay.getViewRootImpl().mWindowAttributes;
        assertEquals(30, window.x);
        assertEquals(50, window.y);

        // When the patient leaves, state 2 is appended and the window is removed.
        TRTCCloud.remoteUserExit(Integer.parseInt(room), PATIENT);
        assertTrue(App.waitUntil(() -> "[0,1,2]".equals(states(room)), 5000));
        assertNull(overlay());
    }

    @Test
    public void unansweredCallEndsAsNoResponseAndCancelledCallAsCancel() {
        Intent first = startCallFrom(GROUP);
        String room = first.getStringExtra(TRTCFloatingVideoService.INTENT_ROOM_ID);
        Robolectric.buildService(TRTCFloatingVideoService.class, first).create().startCommand(0, 1);
        assertTrue(App.waitUntil(() -> "[0]".equals(states(room)), 5000));
        // Advances the main looper's clock 31 seconds, so any timer due in that span runs; the
        // wait after it lets the report reach the server before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        App.waitUntil(() -> false, 1000);
        assertEquals("[0,4]", states(room));
        assertNull(overlay());

        // The second call gets its own room, so its states start again from [0].
        Intent second = startCallFrom(GROUP);
        String room2 = second.getStringExtra(TRTCFloatingVideoService.INTENT_ROOM_ID);
        Robolectric.buildService(TRTCFloatingVideoService.class, second).create().startCommand(0, 1);
        assertTrue(App.waitUntil(() -> "[0]".equals(states(room2)), 5000));
        // Cancelling while the call rings appends 3 instead of 4.
        overlay().findViewById(R.id.view_trtc_canel).performClick();
        App.waitUntil(() -> false, 1000);
        assertEquals("[0,3]", states(room2));
        assertNull(overlay());
    }

    @Test
    public void chatWhoseGroupTheImServiceLacksSaysSoAndStartsNoCall() {
        // 5000GT0099 is a group the IM server lacks. The toast must read exactly LocalIMServer's
        // description of ERR_GROUP_NOT_FOUND.
        ChatRoomActivity room = openRoom("5000GT0099");
        room.onInputMoreActionClick(ChatRoomActivity.ACTION_TYPE_DIAGNOSIS);
        assertTrue(App.waitUntil(() -> LocalIMServer.describe(LocalIMServer.ERR_GROUP_NOT_FOUND).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After half a second more, no call service may have been started.
        App.waitUntil(() -> false, 500);
        assertNull(startedCall());
    }

    /** The doctor taps the video consultation action in the chat room; the service intent it starts. */
    private Intent startCallFrom(String group) {
        ChatRoomActivity room = openRoom(group);
        room.onInputMoreActionClick(ChatRoomActivity.ACTION_TYPE_DIAGNOSIS);
        Intent[] call = new Intent[1];
        // Polls the started-service queue until the call service shows up; the assignment inside
        // the lambda keeps it.
        assertTrue(App.waitUntil(() -> (call[0] = startedCall()) != null, 5000));
        Intent started = call[0];
        // Server.record finds a liveSessions entry by roomID, so the session must exist before the
        // service is run.
        assertNotNull(Server.record("liveSessions", "roomID", started.getStringExtra(TRTCFloatingVideoService.INTENT_ROOM_ID)));
        return started;
    }

    /** The call service the app started, if any (other services it starts are left aside). */
    private Intent startedCall() {
        Intent next;
        // Each loop iteration takes one intent off the queue, so other started services are
        // consumed and no longer seen by later calls.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (TRTCFloatingVideoService.class.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    private ChatRoomActivity openRoom(String group) {
        // The ChatInfo carries only the group id, a name and a patient id, and is passed under the
        // ChatInfo key.
        ChatInfo info = new ChatInfo();
        info.setId(group);
        info.setChatName("吴刚");
        info.setPatientId("p3003");
        Bundle extras = new Bundle();
        extras.putSerializable("ChatInfo", info);
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, new Intent().putExtras(extras)).setup().get();
        // The result is ignored; the wait gives the room half a second after setup before the
        // caller acts.
        App.waitUntil(() -> false, 500);
        return room;
    }

    /** The states the server holds for the call's room, in the order it got them. */
    private static String states(String room) {
        String session = Server.record("liveSessions", "roomID", room);
        // null means the room has no record, while an empty list means a record with no states
        // yet.
        if (session == null) return null;
        com.google.gson.JsonObject o = JsonParser.parseString(session).getAsJsonObject();
        // Gson's toString writes the array without spaces, so states compare as text such as
        // [0,1].
        return o.has("states") ? o.get("states").toString() : "[]";
    }

    /** The call's floating window, or null once it is gone. */
    private View overlay() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The call window is recognised by a view_wait child; any other window views are passed
        // over.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.view_wait) != null) return v;
        }
        return null;
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the meta state is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
