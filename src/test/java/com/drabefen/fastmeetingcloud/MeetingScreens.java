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
        ActivityController<T> controller = Robolectric.buildActivity(cls, next[0]).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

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

    /** The row of the list that shows this text, scrolled into view; null when no row does. */
    private static View find(ListView list, String text) {
        for (int first = 0; first < list.getCount(); first++) {
            list.setSelection(first);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (Screens.texts(row).contains(text + "\n")) {
                    return row;
                }
            }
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
