/*
 * Robolectric test that opens the video consultation list from the Home tile and checks a waiting
 * patient's row. It then follows that row's enter-chat button to the chat screen and checks the
 * ChatInfo the button passes.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.core.R;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job V7: the TRTC (video consultation) list from Home, and a patient's chat from it. */
@RunWith(RobolectricTestRunner.class)
public class TrtcListActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void videoConsultationTileListsWaitingVideoPatientsAndOpensTheirChat() {
        MainActivity main = Screens.launch();
        Screens.tap(main.findViewById(R.id.view_trtc_item));
        TrtcListActivity trtc = Screens.next(TrtcListActivity.class);
        // The screen text is the failure message, so a missing name prints what the screen did
        // show.
        assertTrue(Screens.screen(trtc), Screens.shows(trtc, "周敏"));
        String screen = Screens.screen(trtc);
        assertTrue(screen, screen.contains("视频问诊") && screen.contains("希望视频复诊"));

        Screens.tapText(trtc.getWindow().getDecorView(), "进入聊天");
        // A one-element array lets the lambda keep the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] next = {null};
        assertTrue(App.waitUntil(() -> (next[0] = Screens.nextIntent()) != null, 10000));
        assertEquals(ChatRoomActivity.class.getName(), next[0].getComponent().getClassName());
        ChatInfo chat = (ChatInfo) next[0].getSerializableExtra("ChatInfo");
        assertEquals("周敏", chat.getChatName());
        // Only the chat id's prefix is fixed, so the rest is not compared.
        assertTrue(chat.getId(), chat.getId().startsWith("5000F_live"));
    }
}
