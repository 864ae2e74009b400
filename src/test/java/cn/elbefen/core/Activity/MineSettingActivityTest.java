/*
 * Opens the settings screen from the Mine page and checks that the hide-profile switch keeps its
 * new state on a fresh visit. It then follows About, change password and log out from the first
 * settings screen. A second account checks that the switch row is hidden for that doctor.
 * settings() pauses 1.5 seconds after opening, so tests only read or tap the switch once it shows
 * its stored value.
 */
package cn.elbefen.core.Activity;

import android.view.View;
import android.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.core.R;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.Activity.ChangePwdActivity;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job H15: the doctor's settings (hide my profile), About, change password and log out. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Opens a new settings screen on each call; the first test calls it twice and keeps using the
     * first screen afterwards.
     */
    private static MineSettingActivity settings(MainActivity main) {
        Screens.tap(main.findViewById(R.id.view_mine_my_setting));
        MineSettingActivity settings = Screens.next(MineSettingActivity.class);
        // the stored setting answers before the switch listens
        App.waitUntil(() -> false, 1500);
        return settings;
    }

    @Test
    public void hidingTheProfileIsKeptAndAboutPasswordAndLogoutLeadOn() {
        MainActivity main = Screens.launch();
        MineSettingActivity settings = settings(main);
        Switch hide = settings.findViewById(R.id.btnSwitch);
        // The default account starts with the profile shown.
        assertFalse(hide.isChecked());
        Screens.tap(hide);
        // Pauses 1.5 seconds so the change can be kept before the second visit reads it back.
        App.waitUntil(() -> false, 1500);
        // the next visit shows what the server kept
        Switch again = settings(main).findViewById(R.id.btnSwitch);
        assertTrue(App.waitUntil(again::isChecked, 10000));

        // The first settings screen is still open beneath the second, so the remaining taps go to
        // it.
        Screens.tap(settings.findViewById(R.id.view_mine_about));
        AboutActivity about = Screens.next(AboutActivity.class);
        assertTrue(Screens.shows(about, "示例医生端为医生提供图文问诊"));
        // About shows the app version with a V prefix, read from the same app-info service the app
        // uses.
        assertTrue(Screens.screen(about).contains("V" + ApplicationImpl.getIApplication().getAppInfoService().getAppVersion()));

        Screens.tap(settings.findViewById(R.id.view_mine_password_setting));
        assertEquals(ChangePwdActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());

        Screens.tap(settings.findViewById(R.id.view_exit));
        // Logging out finishes the settings screen and leaves no logged-in user.
        assertTrue(App.waitUntil(settings::isFinishing, 10000));
        assertFalse(ApplicationImpl.getIApplication().getLoginService().isLogin());
    }

    @Test
    public void doctorOfTypeTwoHasNoProfileSwitch() {
        // This number logs in the doctor of type two, whose switch row is gone.
        MainActivity main = Screens.launch("13800000002");
        assertEquals(View.GONE, settings(main).findViewById(R.id.rl_swtich).getVisibility());
    }
}
