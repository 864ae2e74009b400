package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Walking the meeting module's screens: its own toast, screens it starts after network work, results. */
public final class MeetingScreens {

    private MeetingScreens() {
    }

    /** The text of the last toast: the module shows its own toast view (fsmeeting_toast_style_layout). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null) {
            TextView message = view.findViewById(R.id.toast_message);
            return message == null ? null : message.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits (running the app's network work) until the app starts a screen, checks it and brings it up. */
    public static <T extends Activity> T follow(Class<T> cls) {
        Intent[] next = new Intent[1];
        assertTrue("no screen was started (waiting for " + cls.getSimpleName() + ")", App.waitUntil(
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 15000));
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return open(cls, next[0]);
    }

    /** Brings up the screen for this intent as the system does (created, started, resumed). */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Brings up the screen as the launcher starts it. */
    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The screens brought up, in order. */
    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.LinkedHashMap<>();

    /**
     * After a test: closes the screens it brought up, newest first (a meeting screen leaves its
     * room as it closes), and logs out of the meeting and call servers as the room list's log-out
     * does, so nothing of this test answers the next one's events.
     */
    public static void closeAll() {
        java.util.List<ActivityController<?>> open = new java.util.ArrayList<>(CONTROLLERS.values());
        CONTROLLERS.clear();
        for (int i = open.size() - 1; i >= 0; i--) {
            try {
                open.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // destroyed by the test itself (kill)
            }
        }
        Screens.closeAll();
        com.drabefen.fastmeetingcloud.domain.GlobalData.setIsAccountLogin(false);
        testsupport.OnlineCalls.signOut();
    }

    /** The system takes the screen away (the app is killed): it is destroyed without the user leaving it. */
    public static void kill(Activity activity) {
        CONTROLLERS.remove(activity).pause().stop().destroy();
    }

    /** The user comes back to this screen (the one above it closed): it stops, starts again and resumes. */
    public static void backTo(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().resume();
    }

    /** The content of the PopupWindow the app showed last (the newest window the window manager holds). */
    @SuppressWarnings("unchecked")
    public static View popup() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            java.util.List<View> windows = (java.util.List<View>) views.get(global);
            View last = windows.get(windows.size() - 1);
            assertTrue("no popup shows", last.getClass().getName().endsWith("PopupDecorView"));
            return last;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The row of the list that shows this text, scrolled into view (as a finger scrolls); null when no row does. */
    private static View find(ListView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && list.getFirstVisiblePosition() > 0; i++) {
            list.scrollListBy(-list.getHeight());
        }
        for (int i = 0; i < 100; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (Screens.texts(row).contains(text + "\n")) {
                    return row;
                }
            }
            if (list.getChildCount() == 0 || list.getLastVisiblePosition() >= list.getCount() - 1) {
                return null;
            }
            list.scrollListBy(Math.max(1, list.getHeight() / 2));
        }
        return null;
    }

    public static View row(ListView list, String text) {
        View row = find(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        return row;
    }

    /** Waits (running the app's work) until a row of the list, scrolled through, shows this text. */
    public static boolean listed(ListView list, String text) {
        return App.waitUntil(() -> find(list, text) != null, 10000);
    }

    /** Whether a row of the list, scrolled through, shows this text now. */
    public static boolean listedNow(ListView list, String text) {
        return find(list, text) != null;
    }

    /** Taps the list row that shows this text, as a finger on the row does. */
    public static void tapRow(ListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Waits until the screen has finished and hands its result to the one that asked for it. */
    public static void returnResult(Activity finishing, Activity caller) {
        assertTrue(finishing.getClass().getSimpleName() + " did not finish", App.waitUntil(finishing::isFinishing, 15000));
        shadowOf(caller).receiveResult(finishing.getIntent(), shadowOf(finishing).getResultCode(),
                shadowOf(finishing).getResultIntent());
    }
}
