/*
 * Opens the invitation screen from the Mine page with storage permissions granted and checks the
 * poster texts and QR image. It then checks the share dialog and the save toast, and finally the
 * history screen reached from the toolbar. The history checks the tab counts, the row order, and
 * which invitees show a name or a masked number.
 */
package cn.elbefen.core.Activity;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.elbefen.core.R;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job H11: the invitation posters (share, save) and the invitation history with its counts. */
@RunWith(RobolectricTestRunner.class)
public class MyInvitationActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private static MyInvitationActivity open() {
        MainActivity main = Screens.launch();
        // Permissions are granted before the screen opens, because the save step later writes to
        // shared storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.tap(main.findViewById(R.id.view_mine_my_invitation));
        MyInvitationActivity invitation = Screens.next(MyInvitationActivity.class);
        assertTrue(Screens.shows(invitation, "邀请码：INV1001"));
        return invitation;
    }

    @Test
    public void postersCarryTheInviteAndTheHistoryCountsWhoCame() {
        MyInvitationActivity invitation = open();
        assertTrue(Screens.shows(invitation, "张明医生邀请您加入示例互联网医院"));
        assertTrue(Screens.shows(invitation, "扫码关注示例互联网医院，在线问诊更便捷"));
        // The QR image is set after the screen shows, so qrShown is polled.
        assertTrue(App.waitUntil(() -> qrShown(invitation), 10000));

        Screens.tapText(invitation.getWindow().getDecorView(), "分享海报");
        // Share opens a dialog whose targets include the WeChat-friend entry checked next.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Screens.screen(invitation).contains("微信好友"));
        // Dismissed so the following tap reaches the screen, not the dialog.
        ShadowDialog.getLatestDialog().dismiss();

        Screens.tapText(invitation.getWindow().getDecorView(), "保存海报");
        assertTrue(App.waitUntil(() -> "海报已保存到相册".equals(Screens.toast()), 5000));

        Screens.tap(invitation.findViewById(R.id.toolbar_right_title));
        MyInvitationHistoryActivity history = Screens.next(MyInvitationHistoryActivity.class);
        // three doctors registered with this doctor's code, three patients bound
        assertTrue(Screens.shows(history, "陈静"));
        View tabs = history.findViewById(R.id.custom_tabLayout);
        // The tab texts read as label and count per tab, joined by line breaks: two tabs, each
        // with a count of 3.
        assertTrue(App.waitUntil(() -> Screens.texts(tabs).contains("邀请医生\n3\n邀请患者\n3\n"), 10000));
        // newest first; only the certified doctor comes with a name
        String rows = Screens.screen(history);
        // Positions in the full screen text give the row order: the named doctor, then the 0004
        // number, then the 0003 number.
        assertTrue(rows.indexOf("陈静") < rows.indexOf("138****0004") && rows.indexOf("138****0004") < rows.indexOf("138****0003"));
        // Both certification labels appear, and the name that must stay hidden is absent.
        assertTrue(rows.contains("已认证") && rows.contains("未认证") && !rows.contains("王芳"));
    }

    /**
     * True once the QR view is an ImageView holding a drawable; instanceof also yields false if
     * findViewById returns null.
     */
    private static boolean qrShown(MyInvitationActivity invitation) {
        View v = invitation.findViewById(R.id.iv_qr_code);
        return v instanceof ImageView && ((ImageView) v).getDrawable() != null;
    }
}
