/*
 * Drives the password login screen end to end under Robolectric, starting from the phone-code
 * login screen's link, which carries the hospital name across. The login button is then pressed
 * three times, in order. An empty password is refused with a toast. A wrong password gets the
 * server's error toast, and no next screen or login state follows. The right password finishes the
 * screen, opens MainActivity and stores the doctor's user info with tenant id 5000.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.LoggedOut;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job L3: log in with the phone number and the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginUserPwdActivityTest {

    /**
     * Runs before the test so it begins from the LoggedOut state rather than from a login left
     * behind by another test.
     */
    @Before
    public void loggedOut() {
        LoggedOut.start();
    }

    @Test
    public void theRightPasswordOpensTheMainScreenAndAWrongOneIsRefused() {
        LoginPhoneCodeActivity codeLogin = Robolectric.buildActivity(LoginPhoneCodeActivity.class,
                new Intent().putExtra("name", "示例互联网医院")).setup().get();
        codeLogin.findViewById(R.id.tv_message_click).performClick();
        // The link on the code screen starts this activity, and Screens.next builds the screen
        // that was started.
        LoginUserPwdActivity login = Screens.next(LoginUserPwdActivity.class);
        assertTrue(Screens.screen(login).contains("示例互联网医院"));
        EditText phone = login.findViewById(R.id.edt_login_username);
        EditText password = login.findViewById(R.id.edt_login_password);
        login.findViewById(R.id.cb_agree).performClick();

        phone.setText(App.DOCTOR_PHONE);
        login.findViewById(R.id.tv_login_click).performClick();
        // The toast is read at once with no wait, so the empty-password check runs on the main
        // thread before any request goes out.
        assertEquals("密码不能为空", Screens.toast());

        password.setText("abc123456");
        login.findViewById(R.id.tv_login_click).performClick();
        // The wrong-password answer arrives asynchronously, so waitUntil polls for up to 10000 ms
        // for the toast that says the account or password is wrong.
        assertTrue(App.waitUntil(() -> "账号或密码错误".equals(Screens.toast()), 10000));
        // A refused login must start no activity and leave the login service reporting logged out.
        assertNull(Screens.nextIntent());
        assertFalse(ApplicationImpl.getIApplication().getLoginService().isLogin());

        password.setText(App.DOCTOR_PASSWORD);
        login.findViewById(R.id.tv_login_click).performClick();
        // Finishing the login screen is the sign that the success path has run.
        assertTrue(App.waitUntil(login::isFinishing, 10000));
        assertEquals(MainActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        UserInfo user = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        assertEquals("张明", user.displayName);
        assertEquals("5000", user.tenantId);
    }
}
