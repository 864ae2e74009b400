/*
 * Tests the launcher MainActivity: the tabs a doctor sees depending on who logged in, and how the
 * tab host and view pager stay in step. Further tests cover the unread badge driven by EventBus
 * NotifyEvents, the redirect to LoginActivity when logged out, logout through SsoNetUtil, and the
 * meeting module's singletons set up by the application. start builds the activity and then waits
 * 500 ms so asynchronous start-up work can finish before the asserts. Tests log in with the App
 * helpers before calling start, because the tabs are built from the logged-in doctor.
 */
package cn.elbefen.sysdk.Activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.elbefen.core.R;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.framework.base.FragmentTabHost;
import cn.elbefen.sso.Activity.LoginActivity;
import cn.elbefen.sso.utils.SsoNetUtil;
import testsupport.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs S1, H1 and M1: the start, the launcher's tab shell and the meeting module's set-up. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is never true, so this just lets 500 ms pass for start-up's delayed work.
        App.waitUntil(() -> false, 500);
        return activity;
    }

    private static List<String> tabNames(MainActivity activity) {
        // Reads each tab's label from its own tab_name view, in tab order.
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void doctorOfTypeOneGetsHomeMessagesMineWithPagerAndTabsInStep() {
        App.loginDoctor();
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.id_view_pager);
        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);

        assertEquals(java.util.Arrays.asList("首页", "消息", "我的"), tabNames(activity));
        assertEquals(3, pager.getAdapter().getCount());
        // Moving the tab must move the pager to the same index, and moving the pager must move the
        // tab back; both directions are checked.
        tabHost.setCurrentTab(2);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabHost.getCurrentTab());

        // The scroll-to-home event, posted on the default bus, returns both the pager and the tabs
        // to index 0.
        EventBus.getDefault().post(new NotifyEvent("MSG_REGISTER_SCROLL_TO_HOME", ""));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabHost.getCurrentTab());
    }

    @Test
    public void doctorOfTypeTwoGetsMessagesAndMine() {
        // Logging in with this other number gives only the messages and mine tabs, so the pager
        // has two pages.
        App.login("13800000002", App.DOCTOR_PASSWORD);
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.id_view_pager);
        assertEquals(java.util.Arrays.asList("消息", "我的"), tabNames(activity));
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void unreadBadgeOnMessagesFollowsTheUnreadCount() {
        App.loginDoctor();
        MainActivity activity = start();
        // For this doctor index 1 is the messages tab, and its message_point view is the badge.
        TextView badge = activity.<TabWidget>findViewById(android.R.id.tabs).getChildTabViewAt(1)
                .findViewById(R.id.message_point);
        // A count of 3 shows the badge with that number; a count of 0 hides it with GONE rather
        // than showing zero.
        EventBus.getDefault().post(new NotifyEvent("MSG_IM_MESSAGE_UPDATE_UNREAD", 3));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        EventBus.getDefault().post(new NotifyEvent("MSG_IM_MESSAGE_UPDATE_UNREAD", 0));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void loggedOutStartLeadsToLoginAndLogoutClosesTheMainScreen() {
        // No one is logged in yet, so the first start forwards to LoginActivity.
        MainActivity activity = start();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        App.loginDoctor();
        MainActivity loggedIn = start();
        // SsoNetUtil keeps launched activities in activytiList so logout can finish them.
        assertTrue(SsoNetUtil.activytiList.contains(loggedIn));
        // A one-element array lets the anonymous callback set a flag that the wait below can read.
        final boolean[] out = {false};
        SsoNetUtil.logout(loggedIn, new cn.elbefen.declare.base.IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                out[0] = true;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        assertTrue(App.waitUntil(() -> out[0], 10000));
        assertTrue(loggedIn.isFinishing());
        // The earlier logged-out activity passes if it has finished or is no longer on the list.
        assertTrue(activity.isFinishing() || !SsoNetUtil.activytiList.contains(activity));
    }

    @Test
    public void applicationLeavesTheMeetingModuleReady() {
        // HstApplication's instance must be the running application itself.
        assertSame(RuntimeEnvironment.getApplication(), HstApplication.getInstance());
        assertNotNull(BaseApplication.getContext());
        assertNotNull(ConfDataContainer.getInstance().getLoginInfoFromCache());
        // The cached login info must exist and be flagged exitNormalOnMeetingRoom.
        assertTrue(ConfDataContainer.getInstance().getLoginInfoFromCache().exitNormalOnMeetingRoom);
    }
}
