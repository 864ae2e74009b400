/*
 * Checks CertificationStatusActivity for each status passed in "extra_status_certification".
 * Status 3, refused, shows the server's reason, and its button reopens CertificationActivity
 * filled with the papers sent before. Status 5, certified, leads to CertificationFilesActivity.
 * Status 2, or no status at all, leads to MainActivity. Each test starts and ends logged out.
 */
package cn.elbefen.sso.Activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.declare.net.NetConst;
import cn.elbefen.sso.R;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.LoggedOut;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job L8: the certification status and, once certified, the papers sent. */
@RunWith(RobolectricTestRunner.class)
public class CertificationStatusActivityTest {

    @Before
    @After
    public void loggedOut() {
        LoggedOut.start();
    }

    private static CertificationStatusActivity status(int status) {
        return Robolectric.buildActivity(CertificationStatusActivity.class,
                new Intent().putExtra("extra_status_certification", status)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aRefusedDoctorReadsTheReasonAndCertifiesAgainWithThePapersSent() {
        // The refused doctor belongs to tenant 5001, so the default tenant is switched before
        // logging in.
        NetConst.DEFAULT_TENANT_ID = "5001";
        App.login("13800000006", App.DOCTOR_PASSWORD); // refused (status 3) at 示例第二人民医院
        CertificationStatusActivity refused = status(3);
        // The reason and advice are loaded from the server, so the test waits up to 10 s for them.
        assertTrue(App.waitUntil(() -> text(refused, R.id.tv_bottom).equals("原因及建议：身份证照片模糊，请重新上传"), 10000));
        assertEquals("审核未通过", text(refused, R.id.tv_finish));
        refused.findViewById(R.id.btn_go).performClick();
        // The button closes the status screen as it opens the form again.
        assertTrue(refused.isFinishing());

        CertificationActivity again = Screens.next(CertificationActivity.class);
        EditText idCard = again.findViewById(R.id.et_ip);
        // The form refills the ID number and name from the papers already on the server.
        assertTrue(App.waitUntil(() -> idCard.getText().toString().equals("110101199203030055"), 10000));
        assertEquals("孙悦", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        again.findViewById(R.id.cb_agree).performClick();
        // The ID card photos sent earlier still count, so ticking the agreement alone makes the
        // form ready to send.
        assertTrue(again.findViewById(R.id.btn_commit).isClickable()); // the ID card sent before still counts
    }

    @Test
    public void theButtonLeadsOnByStatus() {
        App.loginDoctor(); // certified (status 5)
        CertificationStatusActivity certified = status(5);
        assertEquals("认证成功", text(certified, R.id.tv_finish));
        certified.findViewById(R.id.btn_go).performClick();
        CertificationFilesActivity files = Screens.next(CertificationFilesActivity.class);
        // The papers screen shows the certified doctor's ID number and name.
        assertTrue(Screens.shows(files, "110101198001010011"));
        assertTrue(Screens.screen(files).contains("张明"));

        CertificationStatusActivity inReview = status(2);
        assertEquals("资料审核中", text(inReview, R.id.tv_check));
        inReview.findViewById(R.id.btn_go).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        assertTrue(inReview.isFinishing());

        // without a status the page counts as "in review"
        Activity plain = Robolectric.buildActivity(CertificationStatusActivity.class).setup().get();
        // With no status extra the screen behaves as for status 2 and leads to the main screen.
        plain.findViewById(R.id.btn_go).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }
}
