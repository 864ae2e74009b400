package testsupport;

import android.app.Activity;
import android.content.Intent;

import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.model.OnlineHolder;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.drabefen.onlinecall.IOnLineLoginCallBack;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.onlinecall.websocket.WebSocketManager;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.Call;
import cn.elbefen.declare.data.BaseConfigureInfo;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the online-call tests share: signing a meeting user in to the call server the way
 * LoadingActivity does after its account login (OAuth2 token, CallModel.initCallModel with the
 * module's OnlineHolder, connectToCallService), and signing out as the app does.
 */
public final class OnlineCalls {

    /** Meeting users of the data file (stubs/standin/data.json); their password is their mobile. */
    public static final String LIHUA = "13800000002";
    public static final String WANGFANG = "13800000003";

    private OnlineCalls() {
    }

    /**
     * Logs the user in to the meeting server as the Home page's meeting tile does
     * (HstLoginManager.enterRoom starts LoadingActivity, which signs in to the call server too)
     * and brings up the room list it opens.
     */
    public static RoomListActivity openRoomList(String user, String password) {
        startMeetingLogin(user, password);
        Intent[] next = {null};
        App.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
        if (next[0] == null || !next[0].getComponent().getClassName().equals(RoomListActivity.class.getName())) {
            throw new AssertionError("the meeting login of " + user + " opened " + next[0]);
        }
        RoomListActivity list = Screens.open(RoomListActivity.class, next[0]);
        if (!App.waitUntil(OnlineCalls::ready, 20000)) throw new AssertionError(user + " did not get online");
        return list;
    }

    /** Starts the meeting login as the Home page's meeting tile does; returns the LoadingActivity it opens. */
    public static LoadingActivity startMeetingLogin(String user, String password) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HstLoginManager.getInstance().enterRoom(home, BaseConfigureInfo.HST_HOST, BaseConfigureInfo.HST_PORT, user, password, "");
        return Screens.open(LoadingActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Signs the user in; returns once the call server accepted them and sent the online list. */
    public static void signIn(String user, String password, IOnLineLoginCallBack callBack) {
        final boolean[] token = {false};
        new HttpRequest(RuntimeEnvironment.getApplication()).loginRequest(user, password, "password", new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    GlobalData.setHttpLoginInfo(new Gson().fromJson(response.body().string(), HttpLoginInfo.class));
                    token[0] = true;
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void fail(Call call, int errorCode) {
            }
        });
        if (!App.waitUntil(() -> token[0], 10000)) throw new AssertionError("meeting login of " + user + " failed");
        CallModel.initCallModel(RuntimeEnvironment.getApplication(), new OnlineHolder());
        CallModel.getInstance().connectToCallService(callBack);
    }

    /** Signs in and waits until the online list named the local user. */
    public static void signIn(String user) {
        signIn(user, user, null);
        if (!App.waitUntil(OnlineCalls::ready, 20000)) {
            throw new AssertionError(user + " did not get online: socket " + WebSocketManager.getInstance().getStatus()
                    + ", authorized " + WebSocketManager.getInstance().isAuthorized() + ", local user "
                    + OnlineUserManager.getInstance().getLocalOnlineUser());
        }
    }

    /**
     * Puts the call client back to signed out when an earlier test left it signed in (the meeting
     * tests log in without logging out). The stand-in's reset cut that connection, so the client
     * would sign in again by itself within 10 s, as the old user, whose local entry it still keeps
     * and reuses for the next login. Forgets the local user first (the client retries only while
     * it has one), drops the retry already queued, and signs out as the app does.
     */
    public static void forgetEarlierSession() {
        WebSocketManager ws = WebSocketManager.getInstance();
        if (ws.getProcessor() == null) return;
        GlobalData.setHttpLoginInfo(null);
        OnlineUserManager.getInstance().release();
        dropQueuedRetry(ws);
        // a retry already running opens a connection (its sign-in fails without a token): close it
        boolean closed = App.waitUntil(() -> {
            if (ws.getStatus() == WebSocketManager.WsStatus.OPEN) CallModel.getInstance().disconnectCallService();
            return ws.getStatus() == WebSocketManager.WsStatus.CLOSED;
        }, 5000);
        if (!closed) throw new AssertionError("the earlier call session did not close: " + ws.getStatus());
        dropQueuedRetry(ws);
    }

    /** Removes the client's queued reconnect (its work thread's message 21, WebSocketManager.RECONNECT). */
    private static void dropQueuedRetry(WebSocketManager ws) {
        try {
            java.lang.reflect.Field f = WebSocketManager.class.getDeclaredField("workHandler");
            f.setAccessible(true);
            ((android.os.Handler) f.get(ws)).removeMessages(21);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Authorized, and the online list named the local user. */
    public static boolean ready() {
        return WebSocketManager.getInstance().isAuthorized() && OnlineUserManager.getInstance().getLocalOnlineUser() != null
                && OnlineUserManager.getInstance().getLocalOnlineUser().getStrNickName() != null;
    }

    /** Ticks the checkbox on the contact row showing this name (the contact pickers). */
    public static void tick(android.view.View root, String name) {
        android.view.View row = find(root, name);
        if (row == null) throw new AssertionError("no row shows " + name);
        while (row.findViewById(com.drabefen.fastmeetingcloud.R.id.cb_add_user) == null) row = (android.view.View) row.getParent();
        row.findViewById(com.drabefen.fastmeetingcloud.R.id.cb_add_user).performClick();
    }

    /** The view under root showing exactly this text, or null. */
    public static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(k), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the latest toast (the meeting module's toasts carry their own view). */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : t.getView() != null ? Screens.texts(t.getView()).trim() : Screens.toast();
    }

    /**
     * Signs out as the app's logout does (offline report, normal close), waits for the socket to
     * close, and finishes the meeting screens the test opened, so their late work (list sorting on
     * background threads) is dropped instead of reaching the next test; closes the screens opened
     * through {@link Screens#open} (a meeting screen leaves its room as it closes).
     */
    public static void signOut() {
        com.drabefen.manager.application.ActivityManager.getInstance().finishAllActivity();
        Screens.closeAll();
        if (WebSocketManager.getInstance().getProcessor() != null) {
            CallModel.getInstance().disconnectCallService();
        }
        App.waitUntil(() -> WebSocketManager.getInstance().getStatus() == WebSocketManager.WsStatus.CLOSED, 5000);
        // a reconnect queued before the sign-out (after a drop) would sign in again later
        dropQueuedRetry(WebSocketManager.getInstance());
        GlobalData.setHttpLoginInfo(null);
    }
}
