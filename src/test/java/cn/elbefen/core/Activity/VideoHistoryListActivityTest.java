/*
 * Robolectric test that opens the live history from Mine and checks the rows' order and which
 * lives appear. It also checks each row's tap: one refuses with a transcoding toast, the other
 * opens the player with its playback address.
 */
package cn.elbefen.core.Activity;

import android.support.v7.widget.RecyclerView;

import com.baidu.cloud.videoplayer.demo.AdvancedPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elbefen.core.R;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job V5: live history (Mine) and its playback screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoHistoryListActivityTest {

    @After
    public void closeScreens() {
        // Runs after each test, so screens one test opened do not carry over into the next.
        Screens.closeAll();
    }

    @Test
    public void historyListsEndedLivesAndPlaysBackTheRecordedOnes() {
        MainActivity main = Screens.launch();
        Screens.tap(main.findViewById(R.id.view_mine_hiestory_play));
        VideoHistoryListActivity history = Screens.next(VideoHistoryListActivity.class);
        assertTrue(Screens.shows(history, "春季心血管保健"));
        String rows = Screens.screen(history);
        // newest first; the recorded one shows its length, the other is still being transcoded
        assertTrue(rows, rows.contains("冠心病康复答疑\n01:04:00\n") && rows.indexOf("冠心病康复答疑") < rows.indexOf("春季心血管保健"));
        assertTrue(rows.contains("回放") && rows.contains("转码中"));
        // This live must not appear in the history at all.
        assertTrue(!rows.contains("高血压防治直播讲座"));

        RecyclerView list = history.findViewById(R.id.rl_video_history_list);
        // Row 1 is the older live, still being transcoded. Tapping it gives only a toast and
        // starts no activity.
        Screens.tap(Screens.row(list, 1).findViewById(R.id.ll_video_item));
        assertEquals("转码中，不能播放", Screens.toast());
        assertNull(Screens.nextIntent());

        // Row 0 has a recording, so tapping it opens the player.
        Screens.tap(Screens.row(list, 0).findViewById(R.id.ll_video_item));
        AdvancedPlayActivity player = Screens.next(AdvancedPlayActivity.class);
        // The player's screen text must include row 0's playback address.
        assertTrue(Screens.screen(player).contains("http://testpool.example/files/playback_l2.mp4"));
    }
}
