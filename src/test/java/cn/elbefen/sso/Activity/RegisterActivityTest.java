/*
 * Walks the whole registration chain under Robolectric: RegisterActivity forwards to
 * RegisterFirstActivity, then to the phone, code and password screens. Screens.next reaches each
 * screen once the previous one has finished. The verification code typed in is read back from
 * Server for the same number, so PHONE must match on both sides. The password screen reuses one
 * field for the entry and its repeat, switching its title between them, and a mismatch sends it
 * back to the first entry. The run ends logged in as the new account, and closing the success
 * screen opens MainActivity.
 */
package cn.elbefen.sso.Activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sysdk.Activity.MainActivity;
import standin.Server;
import testsupport.App;
import testsupport.LoggedOut;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job L4: register a new doctor account (agreement, phone, code, password twice, success screen). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * A number registered by this test; its last four digits, 0099, reappear in the display name
     * checked after the success screen opens.
     */
    private static final String PHONE = "13900000099";

    @Before
    public void loggedOut() {
        LoggedOut.start();
    }

    /**
     * Reads the toolbar's centre title, which shows whether the password screen is waiting for the
     * first entry or for the repeat.
     */
    private static String title(RegisterPwdAcitivy screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_center_title)).getText().toString();
    }

    @Test
    public void aNewDoctorRegistersAndIsLoggedInToTheMainScreen() {
        Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterFirstActivity first = Screens.next(RegisterFirstActivity.class);
        first.findViewById(R.id.tv_login_start_register).performClick();
        // Pressing start before ticking the agreement is refused with a toast asking the user to
        // agree.
        assertEquals("请同意协议", Screens.toast());
        first.findViewById(R.id.cb_agree).performClick();
        first.findViewById(R.id.tv_login_start_register).performClick();

        RegisterPhoneAcitivy phoneScreen = Screens.next(RegisterPhoneAcitivy.class);
        EditText phone = phoneScreen.findViewById(R.id.edt_login_username);
        // Ten digits, one short of PHONE, so the number check refuses it with a toast and the
        // screen stays open.
        phone.setText("1390000009");
        phoneScreen.findViewById(R.id.tv_login_click).performClick();
        assertEquals("手机号码不合法", Screens.toast());
        phone.setText(PHONE);
        phoneScreen.findViewById(R.id.tv_login_click).performClick();
        assertTrue(App.waitUntil(phoneScreen::isFinishing, 10000));

        LoginCodeActivity code = Screens.next(LoginCodeActivity.class);
        // The code screen learns which flow it serves from the "TYPE" extra; 5 is only the
        // fallback when the extra is absent, so reading 2 shows the registration path set it.
        assertEquals(2, code.getIntent().getIntExtra("TYPE", 5));
        ((EditText) code.findViewById(R.id.edt_one)).setText(Server.lastCode(PHONE));
        // Server keeps the last code issued for each number, so the code typed here is the one the
        // phone screen's request produced.
        code.findViewById(R.id.btn_click_login).performClick();
        assertTrue(App.waitUntil(code::isFinishing, 10000));

        RegisterPwdAcitivy password = Screens.next(RegisterPwdAcitivy.class);
        EditText field = password.findViewById(R.id.edt_login_username);
        field.setText("Abc12345");
        password.findViewById(R.id.tv_login_click).performClick();
        // After the first entry the same field is reused and the title changes to ask for the
        // password again.
        assertEquals("请再次输入密码", title(password));
        field.setText("Abc12346");
        password.findViewById(R.id.tv_login_click).performClick();
        assertEquals("两次输入不一致重新输入", Screens.toast());
        // A mismatch resets the screen to the first entry, and nothing has been started yet.
        assertEquals("请输入密码", title(password));
        assertNull(Screens.nextIntent());
        // Two passes are needed after the reset: the first sets the password again and the second
        // confirms it.
        for (int i = 0; i < 2; i++) {
            field.setText("Abc12345");
            password.findViewById(R.id.tv_login_click).performClick();
        }
        assertTrue(App.waitUntil(password::isFinishing, 10000));

        Intent success = Screens.nextIntent();
        assertEquals(RegisterSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success screen receives the registered number under the "username" extra.
        assertEquals(PHONE, success.getStringExtra("username"));
        UserInfo user = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        assertEquals("医生0099", user.displayName); // logged in as the new account
        // The success screen is built from the captured intent, so its extras are the ones the
        // password screen sent.
        RegisterSuccessActivity done = Robolectric.buildActivity(RegisterSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.btn_close).performClick();
        assertTrue(App.waitUntil(done::isFinishing, 10000));
        assertEquals(MainActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }
}
