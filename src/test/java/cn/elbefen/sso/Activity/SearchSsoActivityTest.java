/*
 * Tests the hospital search screen, which is reached from LoginActivity through CommonActivity.
 * Typing filters hospitals by name. Picking one runs a version check, then saves the tenant's
 * host, tenant id and app id to preferences and opens the phone login with the hospital name. The
 * type and pick helpers wait a fixed 800 ms instead of polling, and type returns an empty list
 * when the list view is hidden. The refused choices checked here (special build, too-new version,
 * unreachable server) leave the host preference empty and start no screen, so later picks in the
 * same test begin from a clean state.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.elbefen.declare.net.NetConst;
import cn.elbefen.declare.net.PreferencesUtil;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.HostNameResult;
import testsupport.App;
import testsupport.LoggedOut;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job L1: choosing the hospital (tenant search as you type, version check) before the phone login. */
@RunWith(RobolectricTestRunner.class)
public class SearchSsoActivityTest {

    /**
     * Runs both before and after each test, so the host, tenant id and app id saved here do not
     * leak into other tests.
     */
    @Before
    @After
    public void loggedOut() {
        LoggedOut.start();
    }

    /**
     * Reaches the search screen the way a user does: the login entry forwards to CommonActivity,
     * whose search link opens SearchSsoActivity.
     */
    private static SearchSsoActivity search() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        CommonActivity common = Screens.next(CommonActivity.class);
        common.findViewById(R.id.tv_login_search_userid).performClick();
        return Screens.next(SearchSsoActivity.class);
    }

    /** Types the words and waits for the list of hospitals that answers them. */
    private static List<String> type(SearchSsoActivity search, String words) {
        ListView list = search.findViewById(R.id.lv_login_search_list);
        ((EditText) search.findViewById(R.id.txt_login_search_input)).setText(words);
        // The condition is never true, so waitUntil simply lets 800 ms pass, enough for the
        // search-as-you-type request to answer and fill the list.
        App.waitUntil(() -> false, 800);
        List<String> names = new ArrayList<>();
        // A hidden list counts as no results even if its adapter still holds rows from an earlier
        // query.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((HostNameResult) list.getAdapter().getItem(i)).tenantName);
        }
        return names;
    }

    private static void pick(SearchSsoActivity search, String name) {
        ListView list = search.findViewById(R.id.lv_login_search_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicks each row whose tenantName matches exactly, by position; the view argument is
            // null because no row view is needed.
            if (((HostNameResult) list.getAdapter().getItem(i)).tenantName.equals(name)) list.performItemClick(null, i, i);
        }
        App.waitUntil(() -> false, 800);
    }

    @Test
    public void pickingAHospitalFromTheSearchOpensItsPhoneLogin() {
        SearchSsoActivity search = search();
        assertEquals(Arrays.asList("示例互联网医院"), type(search, "互联网"));
        pick(search, "示例互联网医院");

        LoginPhoneCodeActivity login = Screens.next(LoginPhoneCodeActivity.class);
        assertEquals("示例互联网医院", ((android.widget.TextView) login.findViewById(R.id.tv_hotel_name)).getText().toString());
        assertTrue(search.isFinishing());
        // A successful pick stores the pool host, the numeric tenant id and the tenant's app id
        // under separate preference keys.
        assertEquals("testpool.example", PreferencesUtil.getPreferences("hosturl", ""));
        assertEquals(5000, PreferencesUtil.getPreferences("tenantid", 0));
        assertEquals("gh_standin_5000", PreferencesUtil.getPreferences("appid", ""));
    }

    @Test
    public void onlyTitanHospitalsOfASupportedVersionCanBeChosen() {
        SearchSsoActivity search = search();
        // A query that matches no hospital gives an empty list rather than a hidden stale one.
        assertEquals(new ArrayList<String>(), type(search, "协和"));
        // the mall-only clinic has no titan environment and is not listed
        assertEquals(Arrays.asList("示例互联网医院", "示例第二人民医院", "示例中医医院", "示例专科医院"), type(search, "示例"));

        pick(search, "示例专科医院"); // a "ZY" hospital needs the special build
        assertTrue(Screens.toast().startsWith("请下载专用版继续您的业务!"));
        // The refused pick must not have stored the hospital's host.
        assertEquals("", PreferencesUtil.getPreferences("hosturl", ""));

        pick(search, "示例中医医院"); // asks for version 9.9.9
        // The hospital asks for version 9.9.9, higher than the app's, so it is refused with an
        // upgrade toast and no screen starts.
        assertEquals("您的THC ONE 系统版本较低，请升级后使用。", Screens.toast());
        assertNull(Screens.nextIntent());
        assertEquals("", PreferencesUtil.getPreferences("hosturl", ""));
        assertEquals(0, PreferencesUtil.getPreferences("tenantid", 0));
        // The shared pool domain keeps its value after a refused pick.
        assertEquals("testpool.example", NetConst.TENANT_POOL_DOMAIN_NAME);

        pick(search, "示例第二人民医院"); // asks for exactly this app's version, 1.0.0
        Intent next = Screens.nextIntent();
        assertEquals(LoginPhoneCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("示例第二人民医院", next.getStringExtra("name"));
        // The accepted hospital stores its own host, which differs from the pool host stored for
        // the first hospital.
        assertEquals("t5001.example", PreferencesUtil.getPreferences("hosturl", ""));
    }

    @Test
    public void aFirstChoiceWhoseVersionCheckFailsDoesNotOpenTheLogin() {
        SearchSsoActivity search = search();
        // the hospital's server does not answer, so its version cannot be checked; nor on a second try
        for (int i = 0; i < 2; i++) {
            // Resetting the toast record on each pass makes showedToast prove that the second
            // failure shows its own toast.
            ShadowToast.reset();
            // Calls the item callback directly with host "localhost:1", where nothing answers, so
            // the version request fails with the first-login failure toast.
            search.onItemEnvid("localhost:1", 5000, "示例互联网医院", "titan");
            assertTrue(App.waitUntil(() -> ShadowToast.showedToast("首次登陆，登陆失败"), 10000));
            assertNull(Screens.nextIntent());
            // The search screen stays open after the failure so the user can pick again.
            assertTrue(!search.isFinishing());
        }
    }
}
