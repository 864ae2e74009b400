/*
 * Tests push from client id registration to the notification tap. startLoggedIn logs in, launches
 * MainActivity and keeps running the services the push SDK starts until the stored client id
 * appears in the account's pushIds on Server. push hands a JSON payload to PushManager as a
 * pass-through message and runs the services it started, which post notifications. Sending a
 * notification's contentIntent must start ChatRoomActivity with a ChatInfo built from the groupId,
 * patientId and patientName fields. The services map and startId are shared by the helpers so
 * repeat starts reach the same service instance with rising start ids.
 */
package cn.elbefen.sso.service.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.igexin.sdk.PushManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.elbefen.core.Activity.ChatRoomActivity;
import cn.elbefen.sysdk.Activity.MainActivity;
import standin.Server;
import testsupport.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job L10: push, from the client id the app registers to the chat room a tapped notification opens. */
@RunWith(RobolectricTestRunner.class)
public class SYIntentServiceTest {

    /**
     * The application the test sends push messages through and whose started services and
     * notifications it inspects.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Service controllers keyed by class name, reused so a second start goes to the service
     * already created.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Pre-incremented start counter, so the first start gets id 1 and each later start gets a
     * higher one.
     */
    private int startId;
    /**
     * Set by startLoggedIn; the activities that taps start are read from this activity, so each
     * test must call startLoggedIn first.
     */
    private MainActivity main;

    @Test
    public void clientIdIsRegisteredAndATappedPushOpensThePatientsChatRoom() throws Exception {
        startLoggedIn();

        push("{\"title\":\"新的图文问诊\",\"content\":\"刘洋发起了图文问诊\",\"groupId\":\"5000GT0001\",\"patientId\":\"p3001\",\"patientName\":\"刘洋\"}");
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("新的图文问诊", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("刘洋发起了图文问诊", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // Firing the pending intent stands for the user tapping the notification.
        shown.get(0).contentIntent.send();
        ChatInfo room = openedRoom();
        assertEquals("5000GT0001", room.getId());
        assertEquals("p3001", room.getPatientId());
        assertEquals("刘洋", room.getChatName());
    }

    @Test
    public void eachNotificationOpensItsOwnPatientAndAnEmptyPushShowsNothing() throws Exception {
        startLoggedIn();
        push("{\"title\":\"新消息\",\"content\":\"刘洋\",\"groupId\":\"5000GT0001\",\"patientId\":\"p3001\",\"patientName\":\"刘洋\"}");
        push("{\"title\":\"新消息\",\"content\":\"周敏\",\"groupId\":\"5000GT0002\",\"patientId\":\"p3002\",\"patientName\":\"周敏\"}");
        // A null payload is accepted by the SDK but must post nothing, which is why the count
        // stays at two.
        assertTrue(PushManager.getInstance().sendTransmitMessage(app, null));
        runStartedServices();
        List<Notification> shown = notifications();
        assertEquals(2, shown.size());

        // Notifications are matched by their text rather than their list order, so the test holds
        // whichever order the manager returns.
        Notification first = shown.get(0).extras.getString(Notification.EXTRA_TEXT).equals("刘洋") ? shown.get(0) : shown.get(1);
        Notification second = first == shown.get(0) ? shown.get(1) : shown.get(0);
        // Dismissing a notification fires its deleteIntent, which must open nothing; the 200 ms
        // wait lets any start be recorded before the check.
        second.deleteIntent.send();
        App.waitUntil(() -> false, 200);
        assertNull(shadowOf(main).getNextStartedActivity());
        first.contentIntent.send();
        assertEquals("5000GT0001", openedRoom().getId());
        // Tapping the other notification afterwards must still open its own group, so the two
        // pending intents do not overwrite each other.
        second.contentIntent.send();
        assertEquals("5000GT0002", openedRoom().getId());
    }

    /** The launcher after login: the Mine tab starts push once the tenant is set, and the client id reaches the server. */
    private void startLoggedIn() {
        App.loginDoctor();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(App.waitUntil(() -> {
            runStartedServices();
            // The client id comes from the push SDK's private preferences; while it is null the
            // loop keeps waiting and running services.
            String clientId = app.getSharedPreferences("getui_standin", Context.MODE_PRIVATE).getString("client_id", null);
            // The account record is fetched as JSON by phone number, and its pushIds array must
            // contain the client id, proving the app sent it to the server.
            return clientId != null && JsonParser.parseString(Server.record("accounts", "mobile", App.DOCTOR_PHONE))
                    .getAsJsonObject().getAsJsonArray("pushIds").contains(new JsonPrimitive(clientId));
        }, 10000));
    }

    /** What the push server sends as a pass-through message. */
    private void push(String payload) {
        assertTrue(PushManager.getInstance().sendTransmitMessage(app, payload.getBytes(StandardCharsets.UTF_8)));
        runStartedServices();
    }

    /**
     * The device runs the services the push SDK starts (it starts its intent service once per
     * event): a service already running gets the next start itself, as on a phone.
     */
    @SuppressWarnings("unchecked")
    private void runStartedServices() {
        Intent next;
        // Drains every pending start, including starts added by the services that run inside the
        // loop, until the queue is empty.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            try {
                String name = next.getComponent().getClassName();
                ServiceController<? extends Service> running = services.get(name);
                if (running == null) {
                    // The class is loaded by name and its controller created only once; the
                    // unchecked cast relies on the started component being a Service.
                    running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), next).create();
                    services.put(name, running);
                }
                // Each start hands the service its own intent and a new start id.
                running.withIntent(next).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                // An unknown class name fails the test instead of being skipped.
                throw new AssertionError(e);
            }
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private ChatInfo openedRoom() {
        // The pause lets the start caused by the pending intent be recorded before it is read.
        App.waitUntil(() -> false, 200);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), opened.getComponent().getClassName());
        // The room arrives as a Serializable extra under the key "ChatInfo".
        return (ChatInfo) opened.getSerializableExtra("ChatInfo");
    }
}
