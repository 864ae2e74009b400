/*
 * Logs a doctor in with the phone number and an SMS code. The sendCode helper fills the phone
 * screen, ticks the agreement and sends, waits for the server's code and takes the started
 * LoginCodeActivity. The code screen spreads a typed or pasted code over six boxes and counts down
 * 60 seconds before it allows a resend. The tests check a successful login, refusal of wrong and
 * short codes, the countdown, and that a resend makes the earlier code invalid.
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sysdk.Activity.MainActivity;
import standin.Server;
import testsupport.App;
import testsupport.LoggedOut;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job L2: log in with the phone number and the SMS code (six boxes, resend countdown). */
@RunWith(RobolectricTestRunner.class)
public class LoginCodeActivityTest {

    private static final String PHONE = App.DOCTOR_PHONE;

    @Before
    public void loggedOut() {
        LoggedOut.start();
    }

    /** The phone screen sends the code and opens the code screen. */
    private static LoginCodeActivity sendCode() {
        // The "name" extra is given to the phone screen just as a hospital name would be.
        LoginPhoneCodeActivity phone = Robolectric.buildActivity(LoginPhoneCodeActivity.class,
                new Intent().putExtra("name", "示例互联网医院")).setup().get();
        ((EditText) phone.findViewById(R.id.edt_login_username)).setText(PHONE);
        // The agreement must be ticked; without it the first test sees a toast and no code is
        // sent.
        phone.findViewById(R.id.cb_agree).performClick();
        phone.findViewById(R.id.tv_login_click).performClick();
        App.waitUntil(() -> Server.lastCode(PHONE) != null, 10000);
        // The extra pause lets the code screen be started after the code arrives.
        App.waitUntil(() -> false, 300);
        return Screens.next(LoginCodeActivity.class);
    }

    /**
     * Joins the six boxes' texts in order, so an empty result means every box is empty.
     */
    private static String boxes(LoginCodeActivity code) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.edt_one, R.id.edt_two, R.id.edt_three, R.id.edt_four, R.id.edt_fiver, R.id.edt_six}) {
            b.append(((TextView) code.findViewById(id)).getText());
        }
        return b.toString();
    }

    /**
     * Sets all the digits into the first box, which spreads them over the six boxes. It then
     * presses login and waits 800 ms for the server's answer.
     */
    private static void enter(LoginCodeActivity code, String digits) {
        ((EditText) code.findViewById(R.id.edt_one)).setText(digits);
        code.findViewById(R.id.btn_click_login).performClick();
        App.waitUntil(() -> false, 800);
    }

    @Test
    public void theSentCodeLogsTheDoctorInToTheMainScreen() {
        LoginPhoneCodeActivity phone = Robolectric.buildActivity(LoginPhoneCodeActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.edt_login_username)).setText(PHONE);
        phone.findViewById(R.id.tv_login_click).performClick();
        assertEquals("请选择同意协议", Screens.toast());
        assertNull(Server.lastCode(PHONE));

        LoginCodeActivity code = sendCode();
        assertEquals(PHONE, code.getIntent().getStringExtra("phone"));
        String sent = Server.lastCode(PHONE);
        ((EditText) code.findViewById(R.id.edt_one)).setText(sent); // a paste spreads over the six boxes
        // The six boxes together must hold exactly the code that was set into the first box.
        assertEquals(sent, boxes(code));

        code.findViewById(R.id.btn_click_login).performClick();
        App.waitUntil(code::isFinishing, 10000);
        Intent main = Screens.nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        UserInfo user = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        // The logged-in user must be the expected doctor, with a token saved.
        assertEquals("d2001", user.doctorId);
        assertFalse(user.token.isEmpty());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheResendWaitsSixtySecondsForANewCode() {
        LoginCodeActivity code = sendCode();
        TextView resend = code.findViewById(R.id.tv_send_code);
        // The countdown starts at 59 right after the code is sent, and resend cannot be clicked
        // meanwhile.
        assertEquals("重新获取(59)", resend.getText().toString());
        assertFalse(resend.isClickable());

        String first = Server.lastCode(PHONE);
        // The wrong code is picked so that it can never equal the code that was sent.
        enter(code, first.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", Screens.toast());
        assertEquals("", boxes(code)); // the boxes are cleared for a new try
        assertFalse(code.isFinishing());

        ((EditText) code.findViewById(R.id.edt_one)).setText("12345"); // five digits do not fill the boxes
        // Five digits are refused with a toast saying the code must be six digits, and the boxes
        // stay empty.
        assertEquals("验证码只能为6位", Screens.toast());
        assertEquals("", boxes(code));

        // After 30 s the countdown is still running. Another 31 s brings the total to 61 s, past
        // the 60 s limit, so the resend text and clickability return.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(resend.getText().toString().startsWith("重新获取("));
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("获取验证码", resend.getText().toString());
        assertTrue(resend.isClickable());

        resend.performClick();
        // Waits until the server has sent a code different from the first.
        App.waitUntil(() -> !first.equals(Server.lastCode(PHONE)), 10000);
        App.waitUntil(() -> false, 300);
        assertTrue(resend.getText().toString().startsWith("重新获取(")); // counting down again
        assertFalse(resend.isClickable());
        // After a resend the earlier code is refused; only the newest code logs in.
        enter(code, first); // the first code no longer counts
        assertEquals("验证码错误", Screens.toast());
        enter(code, Server.lastCode(PHONE));
        assertTrue(App.waitUntil(code::isFinishing, 10000));
        assertEquals(MainActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }
}
