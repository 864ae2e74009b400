/*
 * Resets a forgotten password in two steps. ChangePwdActivity checks the phone number, has the
 * server send an SMS code and checks the typed code. It then starts SetNewPwdActivity with the
 * account id, where the new password is typed twice and checked before it is saved.
 * Server.lastCode reads back the code the server sent to a phone. The second test walks a table of
 * bad inputs through the new-password checks.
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

import cn.elbefen.sso.R;
import standin.Server;
import testsupport.App;
import testsupport.LoggedOut;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job L5: a forgotten password is reset with an SMS code and a new password typed twice. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    /**
     * The account registered to this phone has account id "a1003".
     */
    private static final String PHONE = "13800000003";

    @Before
    public void loggedOut() {
        LoggedOut.start();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theCheckedCodeLetsTheDoctorSetANewPasswordToLogInWith() {
        ChangePwdActivity check = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        EditText phone = check.findViewById(R.id.edit_password_phone);
        EditText code = check.findViewById(R.id.edit_verification_hint);
        // A 10-digit number is refused on the screen itself, before any code is asked for.
        phone.setText("1380000000");
        check.findViewById(R.id.text_get_verification).performClick();
        assertEquals("手机号错误", text(check, R.id.text_phone_error));

        phone.setText(PHONE);
        check.findViewById(R.id.text_get_verification).performClick();
        // Waits until the server has recorded a code for the phone.
        assertTrue(App.waitUntil(() -> Server.lastCode(PHONE) != null, 10000));
        // The send button turning into a countdown shows the code request went through.
        App.waitUntil(() -> text(check, R.id.text_get_verification).startsWith("重新获取("), 2000);
        code.setText("111111");
        check.findViewById(R.id.btn_password_verification).performClick();
        // A wrong code keeps the screen open and starts no other screen.
        assertTrue(App.waitUntil(() -> "验证码错误".equals(Screens.toast()), 10000));
        assertNull(Screens.nextIntent());

        code.setText(Server.lastCode(PHONE));
        check.findViewById(R.id.btn_password_verification).performClick();
        assertTrue(App.waitUntil(check::isFinishing, 10000));
        Intent next = Screens.nextIntent();
        assertEquals(SetNewPwdActivity.class.getName(), next.getComponent().getClassName());
        // The checked account's id is passed on, so the next screen knows whose password to set.
        assertEquals("a1003", next.getStringExtra("INTENT_NEW_PWD_DOCACCOUNT"));

        SetNewPwdActivity set = Robolectric.buildActivity(SetNewPwdActivity.class, next).setup().get();
        ((EditText) set.findViewById(R.id.edit_password_phone_new)).setText("Xyz789a");
        ((EditText) set.findViewById(R.id.edit_verification_hint)).setText("Xyz789a");
        set.findViewById(R.id.btn_save_new_pwd).performClick();
        assertTrue(App.waitUntil(set::isFinishing, 10000));
        assertEquals("密码找回成功", Screens.toast());
        // This login passes only if the server took the new password.
        App.login(PHONE, "Xyz789a"); // the server now takes the new password
    }

    @Test
    public void theNewPasswordMustBeSixToEightLettersAndDigitsOfBothCasesTypedTwiceAlike() {
        SetNewPwdActivity set = Robolectric.buildActivity(SetNewPwdActivity.class, new Intent()
                .putExtra("INTENT_NEW_PWD_DOCACCOUNT", "a1003").putExtra("INTENT_NEW_PWD_PHONE", PHONE)).setup().get();
        EditText first = set.findViewById(R.id.edit_password_phone_new);
        EditText again = set.findViewById(R.id.edit_verification_hint);
        // Each row holds the first entry, the second entry, the error expected under the first
        // field and the error expected under the second. For example, "Abc123"/"Ab1" passes the
        // first field, but the second is too short, so only the second field shows the length
        // error.
        String[][] cases = {
                {"Ab1", "Ab1", "请输入6-8位密码", ""},
                {"abc1234", "abc1234", "密码必须包含大小写字母和数字", ""},
                {"Abc123", "Ab1", "", "请输入6-8位密码"},
                {"Abc123", "Abc124", "", "密码不一致"},
                {"abcdef", "abcdef", "密码必须包含大小写字母和数字", ""}, // the earlier mismatch note goes away
        };
        // Each click sets both error texts afresh, which the last row shows by clearing the
        // earlier mismatch note.
        for (String[] c : cases) {
            first.setText(c[0]);
            again.setText(c[1]);
            set.findViewById(R.id.btn_save_new_pwd).performClick();
            assertEquals(c[0] + "/" + c[1], c[2], text(set, R.id.text_password_phone_error));
            assertEquals(c[0] + "/" + c[1], c[3], text(set, R.id.text_password_phone_error_re));
        }
        // After a short wait the screen must still be open, since none of the rows may reach
        // saving.
        App.waitUntil(() -> false, 300);
        assertFalse(set.isFinishing());
    }
}
