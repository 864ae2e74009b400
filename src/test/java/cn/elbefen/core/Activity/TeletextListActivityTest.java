/*
 * Covers the consultation lists reached from Home's teletext tile. The waiting and in-progress
 * orders come first: a row opens the chat and a picture opens the image viewer. The toolbar's
 * right title leads to the finished orders, loaded ten at a time. Each test starts from a fresh
 * launch and waits on the CardListItemAdapter's data before reading any rows.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.core.Adapter.CardListItemAdapter;
import cn.elbefen.core.R;
import cn.elbefen.framework.imageviewer.ImageViewerActivity;
import cn.elbefen.framework.webview.WebViewActivity;
import cn.elbefen.sysdk.Activity.MainActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job H4: the consultation orders waiting or in progress, and the finished ones page by page. */
@RunWith(RobolectricTestRunner.class)
public class TeletextListActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void waitingOrdersOpenTheChatAndTheirImages() {
        MainActivity main = Screens.launch();
        Screens.tap(main.findViewById(R.id.view_teletext_item));
        TeletextListActivity waiting = Screens.next(TeletextListActivity.class);
        RecyclerView list = waiting.findViewById(R.id.view_teletext_list);
        CardListItemAdapter adapter = (CardListItemAdapter) list.getAdapter();
        // T0001, T0002 wait for the doctor, T0003, T0004 are in progress
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 4, 10000));
        // Row 0 belongs to T0002, as the chat id below shows, so the rows do not follow the
        // numbering in the comment above.
        assertTrue(Screens.texts(Screens.row(list, 0)).contains("周敏"));

        Screens.tap(Screens.row(list, 0));
        Intent chat = Screens.nextIntent();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        // The chat id is the order number with a prefix: T0002 gives 5000GT0002.
        assertEquals("5000GT0002", ((ChatInfo) chat.getSerializableExtra("ChatInfo")).getId());

        // T0003 came with an ECG picture
        View withImage = Screens.row(list, 2);
        RecyclerView images = withImage.findViewById(R.id.consultation_image_recyclerView);
        // The image strip must be visible before its first thumbnail can be tapped.
        assertEquals(View.VISIBLE, images.getVisibility());
        Screens.tap(Screens.row(images, 0));
        Intent viewer = Screens.nextIntent();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the order's image URLs as a string list; contains matches the file name
        // without depending on the rest of the URL.
        assertTrue(viewer.getStringArrayListExtra("image_urls").get(0).contains("ecg_p3003"));
    }

    @Test
    public void finishedOrdersLoadPageByPageAndOpenTheRecord() {
        MainActivity main = Screens.launch();
        Screens.tap(main.findViewById(R.id.view_teletext_item));
        TeletextListActivity waiting = Screens.next(TeletextListActivity.class);
        Screens.tap(waiting.findViewById(R.id.toolbar_right_title));
        TeletextCompleteActivity done = Screens.next(TeletextCompleteActivity.class);
        RecyclerView list = done.findViewById(R.id.view_teletext_list);
        CardListItemAdapter adapter = (CardListItemAdapter) list.getAdapter();
        // Ten is the first page of finished orders.
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 10, 10000));

        Screens.scrollToEnd(list);
        assertTrue(App.waitUntil(() -> adapter.getData().size() == 11, 10000));
        // At eleven rows, another scroll to the end shows the end-of-list footer instead of a
        // third page.
        Screens.scrollToEnd(list);
        assertTrue(Screens.shows(done, "没有更多了"));

        Screens.tap(Screens.row(list, 0));
        Intent record = Screens.nextIntent();
        assertEquals(WebViewActivity.class.getName(), record.getComponent().getClassName());
        // Row 0 opens the record detail page for visit VT0009; startsWith leaves the rest of the
        // query unchecked, and the full route is the failure message.
        assertTrue(record.getStringExtra("router"), record.getStringExtra("router").startsWith("/mypatient/recordsdetail?visitNumber=VT0009"));
    }
}
