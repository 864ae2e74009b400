package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.elbefen.core.R;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.data.SYConfStorage;
import cn.elbefen.declare.module.TenantInfoStorage;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sysdk.Activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Walking the doctor's screens as a user does: start, tap, read what shows. */
public final class Screens {

    /** The screens brought up so far, closed again by {@link #closeAll()}. */
    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    private Screens() {
    }

    /** Brings up the screen for this intent as the system does (created, started, resumed). */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /**
     * Closes every screen brought up, newest first, so their views leave the event bus and do
     * not answer the next test's events (call it after each test).
     */
    public static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = OPEN.get(i);
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished and destroyed by the app itself
            }
        }
        OPEN.clear();
    }

    /**
     * Logs this doctor in and starts the launcher; returns once the Mine page shows the doctor's
     * name after the tenant switch it makes on attach, that is once the tenants and the
     * certification state are final (the switch resets the state until the tenant search that
     * follows it answers), and once it has stored the mall token.
     */
    public static MainActivity launch(String phone) {
        App.login(phone, App.DOCTOR_PASSWORD);
        TenantSwitch switched = new TenantSwitch();
        EventBus.getDefault().register(switched);
        try {
            MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            TextView name = main.findViewById(R.id.txt_account_name);
            // the certification label, which the tenant search sets (doctorType 2 has none)
            TextView certified = main.findViewById(R.id.txt_is_certified), status = main.findViewById(R.id.txt_mine_cerstatus);
            boolean searched = !"2".equals(((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).doctorType);
            if (!App.waitUntil(() -> switched.done && name.getText().length() > 0
                    && (!searched || certified.length() + status.length() > 0
                        && ApplicationImpl.getTenantList() != switched.tenantsAtSwitch)
                    && !SYConfStorage.getString("token", "").isEmpty(), 10000)) {
                throw new AssertionError("the Mine page of " + phone + " did not load");
            }
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            return main;
        } finally {
            EventBus.getDefault().unregister(switched);
        }
    }

    /** Sees the login event the Mine page posts once its tenant switch has answered. */
    public static final class TenantSwitch {
        volatile boolean done;
        volatile List<TenantInfoStorage> tenantsAtSwitch;

        @Subscribe
        public void onEvent(NotifyEvent event) {
            if ("MSG_USER_LOGIN_SUCESS".equals(event.getMsg())) {
                tenantsAtSwitch = ApplicationImpl.getTenantList();
                done = true;
            }
        }
    }

    /** The certified doctor of the data file. */
    public static MainActivity launch() {
        return launch(App.DOCTOR_PHONE);
    }

    /** Taps the view, after the app's 500 ms guard against double taps (on the wall clock) has passed. */
    public static void tap(View v) {
        App.waitUntil(() -> false, 520);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps what shows this text (the row or button holding it). */
    public static void tapText(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** The activity the last tap started, checked to be of this class, brought up as the system does. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent next = nextIntent();
        assertNotNull("no screen was started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Every visible text under the view, one per line, in screen order. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    /** The texts of the activity's screen, or of its dialog when one is showing. */
    public static String screen(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        return texts(d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView());
    }

    /** Waits (running the app's work) until the screen shows this text. */
    public static boolean shows(Activity a, String text) {
        return App.waitUntil(() -> screen(a).contains(text), 10000);
    }

    /** Scrolls the list to its last row as a swipe does, so its load-more footer shows. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at this position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
