/*
 * Robolectric test of the screens that play video: the single-video player, the playback list of a
 * live's recordings, the recorded-stream screen, and the video review fragment hosted in a bare
 * FragmentActivity. card and openSingle are shared with VideoPlayerPageActivityTest. card finds a
 * video in the server's current list, and openSingle starts the single player with that card as
 * its extra.
 */
package cn.elbefen.core.Activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.demo.AdvancedPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import cn.elbefen.core.Module.Adapter.PaybackList;
import cn.elbefen.core.Module.Video.VideoCardInfo;
import cn.elbefen.core.R;
import cn.elbefen.core.View.home.videoreview.VideoReviewFragment;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job V8: the public player screens (single video, playback list, recorded stream) and the video review list. */
@RunWith(RobolectricTestRunner.class)
public class VideoLivePlayerActivityTest {

    @After
    public void closeScreens() {
        // Runs after each test, so screens one test opened do not carry over into the next.
        Screens.closeAll();
    }

    static VideoCardInfo card(String id) {
        for (VideoCardInfo c : VideoEditAndPublishActivityTest.myVideos()) {
            // Matches by id in a list fetched fresh from the server. Each call costs one request,
            // and the result reflects deletions made earlier in a test.
            if (c.id.equals(id)) return c;
        }
        // An id the server no longer lists fails the test here, not later with a null.
        throw new AssertionError("no video " + id);
    }

    static VideoLivePlayerActivity openSingle(VideoCardInfo card) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLivePlayerActivity.class)
                .putExtra(VideoLivePlayerActivity.VIDEO_CARD_INFO, card);
        return Screens.open(VideoLivePlayerActivity.class, intent);
    }

    @Test
    public void publicPlayerScreensPlayWhatTheyAreGiven() {
        Screens.launch();
        // one video with its counts
        VideoLivePlayerActivity single = openSingle(card("v2"));
        TextView shares = single.findViewById(R.id.tv_video_share);
        assertTrue(App.waitUntil(() -> "1".equals(shares.getText().toString()), 10000));
        assertEquals("如何正确测量血压", single.<TextView>findViewById(R.id.txt_video_mark).getText().toString());
        assertEquals("1", single.<TextView>findViewById(R.id.tv_video_favourite).getText().toString());
        // The loading icon is hidden once the video has loaded, which is why the share count is
        // awaited first.
        assertEquals(View.GONE, single.findViewById(R.id.iv_video_loading).getVisibility());
        // a card without an address says so
        VideoCardInfo noUrl = card("v2");
        // card returns a fresh copy from the server, so blanking this url leaves the first
        // player's card untouched.
        noUrl.url = "";
        openSingle(noUrl);
        assertEquals("无播放地址", Screens.toast());

        // a live's recordings: a row plays in the player
        PaybackList recording = new PaybackList();
        recording.playbackUrl = "http://testpool.example/files/playback_l2.mp4";
        recording.startTime = "2024-05-01 19:01:00";
        recording.endTime = "2024-05-01 20:05:00";
        recording.liveModel = 1;
        // A one-row list of recordings, wrapped in an ArrayList because that is what launch is
        // given here.
        new VideoBackListActivity.Builder(single).launch(new ArrayList<>(Collections.singletonList(recording)));
        VideoBackListActivity back = Screens.next(VideoBackListActivity.class);
        RecyclerView rows = back.findViewById(R.id.rl_video_history_list);
        Screens.tap(Screens.row(rows, 0).findViewById(R.id.ll_video_item));
        AdvancedPlayActivity player = Screens.next(AdvancedPlayActivity.class);
        assertTrue(Screens.screen(player).contains("http://testpool.example/files/playback_l2.mp4"));

        // the recorded stream: without an address nothing plays; the back arrow closes the screen
        new VideoPlayBackActivity.Builder(single).launch("");
        VideoPlayBackActivity empty = Screens.next(VideoPlayBackActivity.class);
        assertTrue(App.waitUntil(() -> "视频播放url不能为空".equals(Screens.toast()), 10000));
        // Toasts are counted after the empty-address toast, so the next screen can be checked to
        // add none.
        int toasts = ShadowToast.shownToastCount();
        new VideoPlayBackActivity.Builder(single).launch("http://testpool.example/files/playback_l2.mp4");
        VideoPlayBackActivity stream = Screens.next(VideoPlayBackActivity.class);
        // The condition is never true, so waitUntil simply waits 1000 ms. That gives the stream
        // screen time to show a toast if it was going to.
        App.waitUntil(() -> false, 1000);
        assertEquals(toasts, ShadowToast.shownToastCount());
        Screens.tap(stream.findViewById(R.id.iv_play_back_out));
        assertTrue(stream.isFinishing());
        // Only the screen whose back arrow was tapped finishes; the empty one stays open.
        assertTrue(!empty.isFinishing());

        // the video review list: the un-visited video patients
        FragmentActivity host = Screens.open(FragmentActivity.class, new Intent(single, FragmentActivity.class));
        // commitNow attaches the fragment at once, so its views exist for the checks below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoReviewFragment()).commitNow();
        assertTrue(Screens.shows(host, "周敏"));
        assertTrue(Screens.screen(host).contains("进入聊天"));
    }
}
