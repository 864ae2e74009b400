/*
 * Robolectric tests of behaviour the video players share: the like toggle on the single player,
 * deleting a video three ways, and leaving the loading state after a connection loss. The three
 * ways to delete are the liked-video pager, my videos, and the single player. Each deletion goes
 * through the delete helper and is checked against the server list that
 * VideoEditAndPublishActivityTest.myVideos returns, so the three deletions in one test build on
 * each other in order.
 */
package cn.elbefen.core.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.elbefen.core.Module.Video.VideoCardInfo;
import cn.elbefen.core.R;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the video players rest on: a like toggles, and a delete from each way in removes the video. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPageActivityTest {

    @After
    public void closeScreens() {
        // Runs after each test, so screens one test opened do not carry over into the next.
        Screens.closeAll();
    }

    private static List<String> myVideoIds() {
        List<String> ids = new ArrayList<>();
        // Keeps the server's order, so the assertions check ordering as well as membership.
        for (VideoCardInfo c : VideoEditAndPublishActivityTest.myVideos()) ids.add(c.id);
        return ids;
    }

    /** Share sheet -> delete; the player closes once the server has deleted it. */
    private static void delete(Activity player, View page) {
        Screens.tap(page.findViewById(R.id.check_video_share));
        // The share tap opens a dialog, which is the latest one shown, and its delete icon sends
        // the request.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_delete));
        // Waiting on isFinishing means the server list read next no longer has the video.
        assertTrue(App.waitUntil(player::isFinishing, 10000));
    }

    @Test
    public void likeTogglesOnAndOffForTheDoctor() {
        Screens.launch();
        VideoLivePlayerActivity player = VideoLivePlayerActivityTest.openSingle(VideoLivePlayerActivityTest.card("v2"));
        TextView count = player.findViewById(R.id.tv_video_favourite);
        ImageView heart = player.findViewById(R.id.check_video_favourite);
        assertTrue(App.waitUntil(() -> "1".equals(count.getText().toString()), 10000));
        // getCreatedFromResId tells which drawable resource the heart shows; before any tap it is
        // the default one.
        assertEquals(R.drawable.video_favourite_default, shadowOf(heart.getDrawable()).getCreatedFromResId());

        Screens.tap(heart);
        // The first tap likes the video: the count goes from 1 to 2 and the heart turns checked.
        // The second tap below undoes both.
        assertTrue(App.waitUntil(() -> "2".equals(count.getText().toString()), 10000));
        assertEquals(R.drawable.video_favourite_checked, shadowOf(heart.getDrawable()).getCreatedFromResId());

        Screens.tap(heart);
        assertTrue(App.waitUntil(() -> "1".equals(count.getText().toString()), 10000));
        assertEquals(R.drawable.video_favourite_default, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // the server keeps the count: a fresh player shows it
        VideoLivePlayerActivity again = VideoLivePlayerActivityTest.openSingle(VideoLivePlayerActivityTest.card("v2"));
        TextView shown = again.findViewById(R.id.tv_video_share);
        // The share count is awaited as the sign that the fresh player has loaded before its like
        // count is read.
        assertTrue(App.waitUntil(() -> "1".equals(shown.getText().toString()), 10000));
        assertEquals("1", again.<TextView>findViewById(R.id.tv_video_favourite).getText().toString());
    }

    @Test
    public void deleteFromTheLikesMyVideosAndTheSinglePlayerRemovesThatVideo() {
        MainActivity main = Screens.launch();
        // from a like (周敏 liked v1)
        MyPraiseListActivity likes = MyPraiseListActivityTest.openLikes(main);
        // Row 1 opens the pager on v1; its share count of 5 shows the page has loaded before the
        // delete.
        VideoPlayerPageActivity fromLike = MyPraiseListActivityTest.openRow(likes, 1);
        assertTrue(App.waitUntil(() -> "5".equals(((TextView) MyPraiseListActivityTest.currentPage(fromLike)
                .findViewById(R.id.tv_video_share)).getText().toString()), 10000));
        delete(fromLike, MyPraiseListActivityTest.currentPage(fromLike));
        // With v1 deleted, the server lists v3, v4 and v2 in that order.
        assertEquals(java.util.Arrays.asList("v3", "v4", "v2"), myVideoIds());

        // from my videos (the third card, v2)
        MyVideoListActivity videos = MyVideoListActivityTest.openMyVideos(main);
        RecyclerView grid = videos.findViewById(R.id.view_teletext_list);
        // Waits for at least three cards, so that row index 2 exists.
        assertTrue(App.waitUntil(() -> grid.getAdapter().getItemCount() >= 3, 10000));
        Screens.tap(Screens.row(grid, 2));
        Intent[] next = {null};
        assertTrue(App.waitUntil(() -> (next[0] = Screens.nextIntent()) != null, 10000));
        VideoPlayerPageActivity fromList = Screens.open(VideoPlayerPageActivity.class, next[0]);
        View page = MyPraiseListActivityTest.currentPage(fromList);
        assertTrue(App.waitUntil(() -> "1".equals(((TextView) page.findViewById(R.id.tv_video_share)).getText().toString()), 10000));
        delete(fromList, page);
        // v2 is gone, leaving v3 and v4.
        assertEquals(java.util.Arrays.asList("v3", "v4"), myVideoIds());

        // from the single player (v3)
        VideoLivePlayerActivity single = VideoLivePlayerActivityTest.openSingle(VideoLivePlayerActivityTest.card("v3"));
        delete(single, single.getWindow().getDecorView());
        // After the three deletions in turn, only v4 is left.
        assertEquals(java.util.Collections.singletonList("v4"), myVideoIds());
    }

    @Test
    public void afterANetworkDropTheNextVideoStillLeavesItsLoadingState() {
        MainActivity main = Screens.launch();
        VideoPlayerPageActivity pager = MyPraiseListActivityTest.openRow(MyPraiseListActivityTest.openLikes(main), 1);
        View first = MyPraiseListActivityTest.currentPage(pager);
        assertTrue(App.waitUntil(() -> first.findViewById(R.id.iv_video_loading).getVisibility() == View.GONE, 10000));
        // the player reports a lost connection, then the doctor swipes on to the next video
        pager.onPlayEvent(null, -2301, new Bundle());
        RecyclerView pages = pager.findViewById(R.id.view_player_list);
        View next = Screens.row(pages, 2);
        // Starts page 2 directly with its view holder instead of a swipe. The wait checks that the
        // earlier event leaves nothing that keeps this page's loading icon showing.
        pager.startPlay(2, (VideoPlayerPageActivity.VideoViewHolder) pages.getChildViewHolder(next));
        assertTrue(App.waitUntil(() -> next.findViewById(R.id.iv_video_loading).getVisibility() == View.GONE, 10000));
    }
}
