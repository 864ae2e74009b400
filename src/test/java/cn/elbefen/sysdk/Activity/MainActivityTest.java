package cn.elbefen.sysdk.Activity;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.core.R;
import cn.elbefen.framework.base.FragmentTabHost;
import testsupport.App;

import static org.junit.Assert.assertEquals;

/** Jobs S1 and H1: the launcher's tab shell. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void loggedInDoctorOfTypeOneGetsThreeTabs() {
        App.loginDoctor();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.id_view_pager);
        FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
        App.waitUntil(() -> false, 2000);
        assertEquals(3, pager.getAdapter().getCount());
        tabs.setCurrentTab(2);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getCurrentTab());
    }
}
