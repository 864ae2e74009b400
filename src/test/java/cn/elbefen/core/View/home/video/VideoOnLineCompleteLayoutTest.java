/*
 * Opens the live summary screen for a past live and checks the figures it fills in from the
 * server. The summary helper builds a VideoHistory, passes it as the screen's extra, and returns
 * once the watch count has any text; each test then waits for the exact figures. The play-time
 * field is checked in both its long form with hours and its short form without.
 */
package cn.elbefen.core.View.home.video;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.elbefen.core.Activity.VideoOnLineCompleteActivity;
import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.R;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The live summary's figures: the live's length (seconds from the server) and its counts. */
@RunWith(RobolectricTestRunner.class)
public class VideoOnLineCompleteLayoutTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private static VideoOnLineCompleteActivity summary(String liveId) {
        // Only id, liveModel and doctorName are set; the two ids used here expect different
        // figures.
        VideoHistory live = new VideoHistory();
        live.id = liveId;
        live.liveModel = 1;
        live.doctorName = "张明";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoOnLineCompleteActivity.class)
                .putExtra(VideoOnLineCompleteActivity.VideoHistory, live);
        VideoOnLineCompleteActivity screen = Screens.open(VideoOnLineCompleteActivity.class, intent);
        TextView watched = screen.findViewById(R.id.tv_video_online_complete_look_times);
        // An empty watch-count text means the answer has not arrived yet. Callers then wait again
        // for a specific value.
        assertTrue(App.waitUntil(() -> !watched.getText().toString().isEmpty(), 10000));
        return screen;
    }

    private static String text(VideoOnLineCompleteActivity screen, int id) {
        return screen.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void liveLengthIsShownAsMinutesOrHoursAndTheCountsAsGiven() {
        App.loginDoctor();
        // 3840 s
        VideoOnLineCompleteActivity l2 = summary("l2");
        // Waits for the exact count, not just any text, before the other fields are read.
        assertTrue(App.waitUntil(() -> "540".equals(text(l2, R.id.tv_video_online_complete_look_times)), 10000));
        // 3840 s is 1 h 4 min 0 s, so the long form is 01:04:00 with each field zero-padded.
        assertEquals("01:04:00", text(l2, R.id.tv_video_online_complete_play_times));
        assertEquals("56", text(l2, R.id.tv_video_online_complete_chat_times));
        assertEquals("12", text(l2, R.id.tv_video_online_complete_consult_persons));
        assertEquals("1", text(l2, R.id.tv_video_online_complete_goods_number));
        assertEquals("0.03元", text(l2, R.id.tv_video_online_complete_sum));
        // 2700 s: under an hour, minutes and seconds only
        VideoOnLineCompleteActivity l3 = summary("l3");
        assertTrue(App.waitUntil(() -> "200".equals(text(l3, R.id.tv_video_online_complete_look_times)), 10000));
        // 2700 s is 45 min 0 s; with no whole hour, the field drops to minutes and seconds.
        assertEquals("45:00", text(l3, R.id.tv_video_online_complete_play_times));
    }
}
