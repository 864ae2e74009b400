/*
 * Checks that the login screen's two links open AgreeActivity with the server's user agreement and
 * privacy policy. It also checks that with no reachable server and no global file path, the
 * bundled copies are shown instead. Every test starts and ends logged out with the "hosturl"
 * preference cleared. The open helper clicks a link, takes the next started AgreeActivity and
 * waits until its PDF view shows.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.declare.net.PreferencesUtil;
import cn.elbefen.sso.R;
import testsupport.App;
import testsupport.LoggedOut;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job L6: the user agreement and the privacy policy, from the server or else bundled with the app. */
@RunWith(RobolectricTestRunner.class)
public class AgreeActivityTest {

    @Before
    @After
    public void loggedOut() {
        // Clearing "hosturl" before and after each test keeps the unreachable host set in the
        // second test from reaching any other test.
        PreferencesUtil.putPreferences("hosturl", "");
        LoggedOut.start();
    }

    private static String title(AgreeActivity a) {
        // The title shown in the toolbar's centre tells which document was opened and where it
        // came from.
        return ((TextView) a.findViewById(R.id.toolbar_center_title)).getText().toString();
    }

    /** Opens the agreement the login screen's link names, and waits for its PDF. */
    private static AgreeActivity open(LoginPhoneCodeActivity login, int link) {
        login.findViewById(link).performClick();
        AgreeActivity agree = Screens.next(AgreeActivity.class);
        // The PDF page-count label appearing is taken as proof that the document was loaded and
        // rendered.
        assertTrue(Screens.shows(agree, "PDF（共"));
        return agree;
    }

    @Test
    public void theLoginScreenLinksOpenTheServersAgreementAndPrivacyPolicy() {
        LoginPhoneCodeActivity login = Robolectric.buildActivity(LoginPhoneCodeActivity.class).setup().get();
        TextView agreement = login.findViewById(R.id.tv_agree);
        // The link texts come from the server, so the test waits up to 10 s before they are
        // compared.
        assertTrue(App.waitUntil(() -> agreement.getText().toString().equals(" 《用户协议》"), 10000));
        assertEquals(" 《隐私政策》", ((TextView) login.findViewById(R.id.tv_privacy)).getText().toString());

        AgreeActivity user = open(login, R.id.tv_agree);
        // The user agreement link opens with type 1; the bundled test shows that type 2 is the
        // privacy policy.
        assertEquals(1, user.getIntent().getIntExtra("type", 0));
        assertEquals("示例医生端用户协议", title(user));
        AgreeActivity privacy = open(login, R.id.tv_privacy);
        assertEquals("示例医生端隐私政策", title(privacy));
    }

    @Test
    public void withoutTheServerTheBundledCopiesAreShown() {
        String filePath = ApplicationImpl.getGlobalFilePath();
        // Clearing the global file path and pointing the host at a closed port leaves the bundled
        // documents as the only source. The finally block restores the path.
        ApplicationImpl.setGlobalFilePath("");
        PreferencesUtil.putPreferences("hosturl", "localhost:1"); // nothing answers there
        try {
            AgreeActivity user = Robolectric.buildActivity(AgreeActivity.class, new Intent().putExtra("type", 1)).setup().get();
            assertTrue(Screens.shows(user, "PDF（共"));
            // The bundled titles are shorter than the server's titles, which is how the two
            // sources are told apart.
            assertEquals("用户协议", title(user));
            AgreeActivity privacy = Robolectric.buildActivity(AgreeActivity.class, new Intent().putExtra("type", 2)).setup().get();
            assertTrue(Screens.shows(privacy, "PDF（共"));
            assertEquals("隐私协议", title(privacy));
        } finally {
            ApplicationImpl.setGlobalFilePath(filePath);
        }
    }
}
