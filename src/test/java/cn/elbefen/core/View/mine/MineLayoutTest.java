/*
 * Checks the Mine page inside MainActivity for accounts in different certification states: what
 * the profile card says, which menu rows are shown, and which screen a tap starts with which
 * status extra. The mine helper gathers every text under MineLayout into one string, so assertions
 * can look for pieces of it. Accounts are chosen by phone number at launch. The logout test drives
 * MineSettingActivity and then reads the Mine page again, and closeScreens runs after every test.
 */
package cn.elbefen.core.View.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.core.Activity.MineSettingActivity;
import cn.elbefen.core.R;
import cn.elbefen.sso.Activity.CertificationActivity;
import cn.elbefen.sso.Activity.CertificationStatusActivity;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job H9: the Mine page's profile card, certification state and menu. */
@RunWith(RobolectricTestRunner.class)
public class MineLayoutTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private static String mine(MainActivity main) {
        // The profile check expects name, title and departments on consecutive lines, so it relies
        // on the texts coming back newline-separated in layout order.
        return Screens.texts(main.findViewById(R.id.MineLayout));
    }

    @Test
    public void certifiedDoctorSeesProfileCardAndFullMenu() {
        MainActivity main = Screens.launch();
        assertTrue(Screens.shows(main, "已认证")); // the tenant answer (the name shows before it)
        String mine = mine(main);
        // The page text is passed as the failure message, so a mismatch prints all of it.
        assertTrue(mine, mine.contains("张明\n主任医师\n心血管内科  心内科\n") && mine.contains("已认证"));
        // 擅长 tags and the description
        assertTrue(mine.contains("擅长高血压、冠心病的诊治。") && mine.contains("周一、周三上午门诊"));
        assertTrue(mine.contains("累计订单") && mine.contains("业务设置") && mine.contains("我的邀请")
                && mine.contains("我的关注") && mine.contains("历史播放"));

        // For a certified doctor, the settings row leads to MineSettingActivity.
        Screens.tap(main.findViewById(R.id.view_mine_my_setting));
        assertEquals(MineSettingActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    @Test
    public void certificationStateDecidesTheLabelAndWhereItLeads() {
        MainActivity notSet = Screens.launch("13800000003");
        assertTrue(mine(notSet).contains("未设置资料"));
        // For an account with no data, the go-certified link opens CertificationActivity with
        // status 1; the getIntExtra default of 0 makes a missing extra fail.
        Screens.tap(notSet.findViewById(R.id.txt_mine_go_certified));
        Intent certify = Screens.nextIntent();
        assertEquals(CertificationActivity.class.getName(), certify.getComponent().getClassName());
        assertEquals(1, certify.getIntExtra("extra_status_certification", 0));

        MainActivity inReview = Screens.launch("13800000004");
        // under review; the wording follows the licensed-hospital flag as it stands when the tenant
        // answer arrives (the two requests run side by side)
        String label = ((TextView) inReview.findViewById(R.id.txt_mine_cerstatus)).getText().toString();
        assertTrue(label, label.equals("审核中") || label.equals("资料未设置"));
        // Whichever label shows, tapping it opens CertificationStatusActivity with status 2.
        Screens.tap(inReview.findViewById(R.id.txt_mine_cerstatus));
        Intent status = Screens.nextIntent();
        assertEquals(CertificationStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(2, status.getIntExtra("extra_status_certification", 0));
    }

    @Test
    public void doctorOfTypeTwoKeepsOnlyTheSettings() {
        MainActivity main = Screens.launch("13800000002");
        // also once the tenant switch made on attach has answered
        App.waitUntil(() -> false, 1500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_mine_my_setting).getVisibility());
        // Each of the five business rows must be GONE, not just INVISIBLE, while the settings row
        // stays visible.
        for (int id : new int[]{R.id.view_mine_cumulative_order, R.id.view_mine_business_settings,
                R.id.view_mine_my_invitation, R.id.view_mine_my_favourite, R.id.view_mine_hiestory_play}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        assertTrue(mine(main).contains("李华"));
    }

    @Test
    public void loggingOutClearsTheProfileCard() {
        MainActivity main = Screens.launch();
        assertTrue(Screens.shows(main, "已认证"));
        Screens.tap(main.findViewById(R.id.view_mine_my_setting));
        MineSettingActivity settings = Screens.next(MineSettingActivity.class);
        // Tapping view_exit must log out and finish the settings screen; the wait ends once that
        // screen is finishing.
        Screens.tap(settings.findViewById(R.id.view_exit));
        assertTrue(App.waitUntil(settings::isFinishing, 10000));
        // The Mine page was not restarted, so the logout must have cleared the card in place.
        String mine = mine(main);
        assertTrue(mine, !mine.contains("张明") && !mine.contains("主任医师") && !mine.contains("心血管内科")
                && !mine.contains("已认证") && !mine.contains("擅长高血压、冠心病的诊治。"));
    }
}
