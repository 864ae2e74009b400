/*
 * Checks the Home page of MainActivity under Robolectric: the waiting-patient list refreshed by a
 * direct onRefresh call, the task count, the teletext tile's certification gate and the search
 * tile. Each test launches the main screen for a given account through Screens and reads the next
 * started intent to see where a tap led. closeScreens runs after every test. Two accounts are
 * chosen by phone number: one is stopped at the gate and one is let through.
 */
package cn.elbefen.core.View.home;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.elbefen.core.Activity.ChatRoomActivity;
import cn.elbefen.core.Activity.SearchActivity;
import cn.elbefen.core.Activity.TeletextListActivity;
import cn.elbefen.core.R;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.Activity.CertificationActivity;
import cn.elbefen.sysdk.Activity.MainActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job H2: the Home page's waiting patients, tiles and badges, and the certification gate before the tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomePageLayoutTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private static RecyclerView refreshedPatients(MainActivity main) {
        HomePageLayout home = main.findViewById(R.id.HomePageLayout);
        // the user pulls the list down
        ((SwipeRefreshLayout.OnRefreshListener) home).onRefresh();
        RecyclerView list = home.findViewById(R.id.recycle_list);
        SwipeRefreshLayout pull = home.findViewById(R.id.swipe_layout);
        // The wait's result is ignored. Callers assert the exact count, so a list that never
        // reaches four rows fails there instead.
        App.waitUntil(() -> !pull.isRefreshing() && list.getAdapter().getItemCount() >= 4, 10000);
        return list;
    }

    @Test
    public void waitingPatientsOpenTheirChatOrAVideoSession() {
        MainActivity main = Screens.launch();
        RecyclerView list = refreshedPatients(main);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(Screens.texts(Screens.row(list, 1)).contains("刘洋"));
        TextView tasks = main.findViewById(R.id.text_mark_number);
        // contentEquals is used because getText returns a CharSequence that need not be a String.
        assertTrue(App.waitUntil(() -> "2".contentEquals(tasks.getText()), 10000));

        // Row index 1 is the second row. Its intent is read right after the tap with no wait,
        // unlike the video row below, and must open ChatRoomActivity for group 5000GT0001.
        Screens.tap(Screens.row(list, 1));
        Intent chat = Screens.nextIntent();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("5000GT0001", ((ChatInfo) chat.getSerializableExtra("ChatInfo")).getId());

        // a video appointment has no chat yet: the server makes a session first
        View video = Screens.row(list, 3);
        assertTrue(Screens.texts(video).contains("孙伟"));
        Screens.tap(video);
        // Each poll consumes one started intent, and the wait ends on the first whose ChatInfo id
        // has the 5000F_live prefix. A started intent with no ChatInfo extra would throw here.
        assertTrue(App.waitUntil(() -> {
            Intent i = Screens.nextIntent();
            return i != null && ((ChatInfo) i.getSerializableExtra("ChatInfo")).getId().startsWith("5000F_live");
        }, 10000));
    }

    @Test
    public void uncertifiedDoctorIsSentToCertifyButMaySearch() {
        MainActivity main = Screens.launch("13800000003");
        // this hospital allows licensed hospitals (its answer decides the dialog's 去认证)
        assertTrue(App.waitUntil(ApplicationImpl::getIsAllowLicensedHospital, 10000));
        Screens.tap(main.findViewById(R.id.view_teletext_item));
        // The gated tile starts nothing; instead, the screen shows the uncertified notice in a
        // dialog whose certify button leads on.
        assertNull(Screens.nextIntent());
        assertTrue(Screens.screen(main).contains("您尚未通过医生认证"));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_certified));
        Intent certify = Screens.nextIntent();
        assertEquals(CertificationActivity.class.getName(), certify.getComponent().getClassName());
        // Because getIntExtra defaults to 0, a missing extra fails this check; the gate must send
        // status 1.
        assertEquals(1, certify.getIntExtra("extra_status_certification", 0));

        // For the same account, search is not behind the gate.
        Screens.tap(main.findViewById(R.id.view_search));
        assertEquals(SearchActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    @Test
    public void doctorUnderReviewPassesTheGate() {
        MainActivity main = Screens.launch("13800000004");
        // With certification pending, the same tile goes straight to TeletextListActivity.
        Screens.tap(main.findViewById(R.id.view_teletext_item));
        assertEquals(TeletextListActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }
}
