/*
 * Robolectric test that checks the cumulative finished-order count on the Mine tab, the paged
 * order list that count opens, and the snapshot link a row opens. It drives the real screens
 * through the testsupport Screens helpers and polls with App.waitUntil, so each step waits for the
 * asynchronous load before it asserts.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.core.Adapter.CardListItemAdapter;
import cn.elbefen.core.R;
import cn.elbefen.framework.webview.WebViewActivity;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job H6: the cumulative finished orders, counted on Mine and listed from there. */
@RunWith(RobolectricTestRunner.class)
public class TeletextOrderActivityTest {

    @After
    public void closeScreens() {
        // Runs after each test, so screens one test opened do not carry over into the next.
        Screens.closeAll();
    }

    @Test
    public void mineCountsTheFinishedOrdersAndListsThemUpToTheLast() {
        MainActivity main = Screens.launch();
        TextView count = main.findViewById(R.id.txt_mine_cumulative_order_number);
        assertTrue(App.waitUntil(() -> "11".contentEquals(count.getText()), 10000));

        Screens.tap(main.findViewById(R.id.view_mine_cumulative_order));
        TeletextOrderActivity orders = Screens.next(TeletextOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recycle_list);
        CardListItemAdapter adapter = (CardListItemAdapter) list.getAdapter();
        // The first page holds ten rows. Scrolling to the end loads the eleventh, which matches
        // the 11 counted on Mine, and a further scroll shows the no-more footer.
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 10, 10000));
        Screens.scrollToEnd(list);
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 11, 10000));
        Screens.scrollToEnd(list);
        assertTrue(Screens.shows(orders, "没有更多了"));

        Screens.tap(Screens.row(list, 0));
        Intent snapshot = Screens.nextIntent();
        assertEquals(WebViewActivity.class.getName(), snapshot.getComponent().getClassName());
        String router = snapshot.getStringExtra("router");
        // The token's middle part varies, so only the router's fixed prefix and suffix are
        // compared.
        assertTrue(router, router.startsWith("/snapshot/index?token=tk-a1001-") && router.endsWith("&groupId=5000GT0009&roleId=a1001"));
    }
}
