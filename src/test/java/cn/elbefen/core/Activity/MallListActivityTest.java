/*
 * Covers three entry points: the mall list opened directly by intent, the favourites list reached
 * from the Mine page, and the product detail opened by posting an event. The test instance itself
 * subscribes to the default event bus only around the step under test. It records the product sent
 * to the chat in sent and counts cancel-collect events in changed. Waits poll the adapter or view
 * for up to 10 seconds, because lists and states update after the tap or text change.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.elbefen.core.Adapter.MallListItemAdapter;
import cn.elbefen.core.Module.mall.RecommendMallInfo;
import cn.elbefen.core.R;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job H12: the doctor's mall: recommended products and search, sending one, favourites and collecting. */
@RunWith(RobolectricTestRunner.class)
public class MallListActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Set by onEvent from the send-product event's payload; it stays null until such an event
     * arrives.
     */
    private Object sent;
    /**
     * Counts cancel-collect events seen while subscribed; it starts at 0 in each test because
     * JUnit makes a new instance per test.
     */
    private int changed;

    /**
     * No thread mode is given, so EventBus calls this on the posting thread and the fields are set
     * before post returns.
     */
    @Subscribe
    public void onEvent(NotifyEvent event) {
        if ("MSG_TYPE_SEND_RECOMMEND_PRODUCT".equals(event.getMsg())) {
            sent = event.getContext();
        }
        if ("MSG_TYPE_CANCELCOLLECT".equals(event.getMsg())) changed++;
    }

    /**
     * The mall list and the favourites list both keep items in a recycle_list backed by a
     * MallListItemAdapter, so one helper serves both.
     */
    private static MallListItemAdapter adapter(android.app.Activity a) {
        return (MallListItemAdapter) a.<RecyclerView>findViewById(R.id.recycle_list).getAdapter();
    }

    @Test
    public void recommendedProductsAreSearchedAndOneIsSentToTheChat() {
        Screens.launch();
        // the chat room's shopping action opens the list
        MallListActivity mall = Screens.open(MallListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MallListActivity.class));
        // Four recommended products show before any filter; one price is checked as displayed.
        assertTrue(App.waitUntil(() -> adapter(mall).getData().size() == 4, 10000));
        assertTrue(Screens.screen(mall).contains("¥189.0"));

        // Setting the text alone triggers the search, with no button tapped. "血" leaves three
        // products and "口罩" leaves none.
        mall.<EditText>findViewById(R.id.txt_search_input).setText("血");
        assertTrue(App.waitUntil(() -> adapter(mall).getData().size() == 3, 10000));
        mall.<EditText>findViewById(R.id.txt_search_input).setText("口罩");
        assertTrue(App.waitUntil(() -> adapter(mall).getData().isEmpty(), 10000));

        mall.<EditText>findViewById(R.id.txt_search_input).setText("血压计");
        assertTrue(App.waitUntil(() -> adapter(mall).getData().size() == 1, 10000));
        // Subscribes only around the send tap, so events from other steps cannot set sent.
        EventBus.getDefault().register(this);
        try {
            Screens.tap(Screens.row(mall.findViewById(R.id.recycle_list), 0).findViewById(R.id.tv_sent_parient));
        } finally {
            // Unregisters in finally, so a failing tap does not leave this instance on the shared
            // bus for later tests.
            EventBus.getDefault().unregister(this);
        }
        assertEquals("s1", ((RecommendMallInfo) sent).id);
        // Sending a product also finishes the mall list.
        assertTrue(mall.isFinishing());
    }

    @Test
    public void favouritesFromMineChangeWhenTheDetailIsUncollected() {
        MainActivity main = Screens.launch();
        Screens.tap(main.findViewById(R.id.view_mine_my_favourite));
        FavouriteListActivity favourites = Screens.next(FavouriteListActivity.class);
        assertTrue(App.waitUntil(() -> adapter(favourites).getData().size() == 2, 10000));

        Screens.tapText(favourites.findViewById(R.id.recycle_list), "电子血压计");
        MallDetailActivity detail = Screens.next(MallDetailActivity.class);
        CheckBox favourite = detail.findViewById(R.id.cb_favourite);
        assertTrue(App.waitUntil(() -> favourite.getVisibility() == View.VISIBLE, 10000));
        assertTrue(favourite.isChecked());
        assertTrue(Screens.screen(detail).contains("189.0"));

        // Unchecking changes the label and drops the product from the favourites list still open
        // behind; checking again brings the count back to two.
        Screens.tap(favourite);
        assertEquals("收藏", favourite.getText().toString());
        assertTrue(App.waitUntil(() -> adapter(favourites).getData().size() == 1, 10000));
        Screens.tap(favourite);
        assertTrue(App.waitUntil(() -> adapter(favourites).getData().size() == 2, 10000));
    }

    @Test
    public void aRefusedCollectLeavesTheProductShownAndUncollected() {
        MainActivity main = Screens.launch();
        // a web page asks for a product that is off the shelf
        EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_OPEN_MALL_DETAIL", "s5"));
        MallDetailActivity detail = Screens.next(MallDetailActivity.class);
        CheckBox favourite = detail.findViewById(R.id.cb_favourite);
        assertTrue(App.waitUntil(() -> favourite.getVisibility() == View.VISIBLE, 10000));
        // The off-shelf product shows its sold-out mark once loaded.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_soldOut).getVisibility());

        EventBus.getDefault().register(this);
        try {
            Screens.tap(favourite);
            // The collect is refused, so the box goes back to unchecked; this is polled because
            // the refusal comes after the tap.
            assertTrue(App.waitUntil(() -> !favourite.isChecked(), 10000));
            // Pauses a further 500 ms so a late cancel-collect event would still be counted before
            // unsubscribing.
            App.waitUntil(() -> false, 500);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(0, changed); // re-reading the state sent no cancelCollect
        assertFalse(favourite.isChecked());
        assertEquals("收藏", favourite.getText().toString());
        assertTrue(Screens.screen(detail).contains("低盐酱油礼盒"));
        // After the refusal, the detail stays loaded and shows no load-failure text.
        assertFalse(Screens.screen(detail).contains("加载失败"));
    }
}
