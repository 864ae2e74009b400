/*
 * Follows the likes flow from the my-videos badge to the list of likes received, and on to the
 * video pager that a row opens; there it likes, shares and downloads. The static helpers chain on
 * one MainActivity: openLikes reuses the sibling test's my-videos helper, openRow starts the pager
 * from a list row, and currentPage finds the page holding the player. A second test fires two
 * overlapping refreshes and checks that no row is duplicated.
 */
package cn.elbefen.core.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import android.os.Environment;

import cn.elbefen.core.Module.Video.VideoCardInfo;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.PraiseDetailListUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job V2: the likes badge, the likes received, and the video pager they open (play, like, share, download). */
@RunWith(RobolectricTestRunner.class)
public class MyPraiseListActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The unread likes the server counts now (the app's own call). */
    static Object unreadLikes() {
        // The one-slot array lets the anonymous callback hand its result back, since inner classes
        // can only capture effectively final locals.
        Object[] got = {null};
        PraiseDetailListUtil.getPraiseCount(new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                got[0] = data;
            }

            @Override
            public void onError(String module, int code, String msg) {
                // An error is stored as a string so the wait below still ends; a caller that casts
                // the result to Number then fails with a ClassCastException instead of a timeout.
                got[0] = "error " + msg;
            }
        });
        // Waits up to ten seconds for either callback; if neither fires, the assertion fails and
        // null is never returned.
        assertTrue(App.waitUntil(() -> got[0] != null, 10000));
        return got[0];
    }

    /** Likes badge -> likes list, which the badge marks read. */
    static MyPraiseListActivity openLikes(MainActivity main) {
        MyVideoListActivity videos = MyVideoListActivityTest.openMyVideos(main);
        assertTrue(Screens.shows(videos, "收到2个新的赞"));
        Screens.tap(videos.findViewById(R.id.rl_video_list_praise_count));
        Intent[] next = {null};
        // The assignment inside the condition keeps polling until an intent has been started, then
        // keeps that intent for the open call below.
        assertTrue(App.waitUntil(() -> (next[0] = Screens.nextIntent()) != null, 10000));
        MyPraiseListActivity likes = Screens.open(MyPraiseListActivity.class, next[0]);
        assertTrue(Screens.shows(likes, "刘洋赞了你的视频"));
        return likes;
    }

    /** Taps the like row and brings up the pager it opens. */
    static VideoPlayerPageActivity openRow(MyPraiseListActivity likes, int row) {
        RecyclerView list = likes.findViewById(R.id.rl_praise_list);
        Screens.tap(Screens.row(list, row));
        Intent[] next = {null};
        assertTrue(App.waitUntil(() -> (next[0] = Screens.nextIntent()) != null, 10000));
        return Screens.open(VideoPlayerPageActivity.class, next[0]);
    }

    /** The page the pager shows (the one holding the player). */
    static View currentPage(VideoPlayerPageActivity pager) {
        RecyclerView pages = pager.findViewById(R.id.view_player_list);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // A page whose root_cloud_video container has a child is taken as the one playing;
            // every visible page is expected to have that container.
            ViewGroup root = pages.getChildAt(i).findViewById(R.id.root_cloud_video);
            if (root.getChildCount() > 0) return pages.getChildAt(i);
        }
        throw new AssertionError("no page plays");
    }

    @Test
    public void likesBadgeOpensTheLikesAndARowPlaysItsVideo() {
        MainActivity main = Screens.launch();
        MyPraiseListActivity likes = openLikes(main);
        // opening the list marked the likes read
        assertEquals(0.0, ((Number) unreadLikes()).doubleValue(), 0);
        String rows = Screens.screen(likes);
        // Compares index positions in the screen text to check that the three likes appear in this
        // order; the whole screen text is the failure message.
        assertTrue(rows, rows.indexOf("吴刚赞了你的视频") < rows.indexOf("周敏赞了你的视频")
                && rows.indexOf("周敏赞了你的视频") < rows.indexOf("刘洋赞了你的视频"));

        // 周敏 liked "高血压患者的日常饮食" (v1): the pager opens on it and plays it
        VideoPlayerPageActivity pager = openRow(likes, 1);
        @SuppressWarnings("unchecked")
        List<VideoCardInfo> cards = (List<VideoCardInfo>) pager.getIntent().getSerializableExtra(VideoPlayerPageActivity.VIDEO_CARD_LIST_INFO);
        // The pager gets the whole card list plus a start position; position 1 matches the tapped
        // row, and the card there must be v1.
        assertEquals(1, pager.getIntent().getIntExtra(VideoPlayerPageActivity.VIDEO_CARD_LIST_INFO_CURRENT_POS, -1));
        assertEquals("v1", cards.get(1).id);
        // The share count reaching 5 marks that the page's details have loaded, so the fields read
        // below are filled.
        assertTrue(App.waitUntil(() -> "5".equals(((TextView) currentPage(pager).findViewById(R.id.tv_video_share)).getText().toString()), 10000));
        View page = currentPage(pager);
        assertTrue(((ViewGroup) page.findViewById(R.id.root_cloud_video)).getChildAt(0) instanceof TXCloudVideoView);
        assertEquals(View.GONE, page.findViewById(R.id.iv_video_loading).getVisibility());
        TextView likesShown = page.findViewById(R.id.tv_video_favourite);
        assertEquals("2", likesShown.getText().toString());

        // like
        Screens.tap(page.findViewById(R.id.check_video_favourite));
        // Liking raises the shown count from 2 to 3 only after the request returns, hence a wait
        // rather than an immediate check.
        assertTrue(App.waitUntil(() -> "3".equals(likesShown.getText().toString()), 10000));

        // share to WeChat counts the share
        Screens.tap(page.findViewById(R.id.check_video_share));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(sheet.getWindow().getDecorView()).contains("保存到相册"));
        Screens.tap(sheet.findViewById(R.id.iv_dialog_weichat));
        TextView shares = page.findViewById(R.id.tv_video_share);
        assertTrue(App.waitUntil(() -> "6".equals(shares.getText().toString()), 10000));

        // download into the album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.tap(page.findViewById(R.id.check_video_share));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_downphoto));
        assertTrue(App.waitUntil(() -> "视频已保存到相册".equals(Screens.toast()), 10000));
        // The expected file is named after the card id, so v1 gives video_v1.mp4 under DCIM's
        // video folder.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "video/video_v1.mp4");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void pullingToRefreshTwiceShowsEachLikeOnce() {
        MainActivity main = Screens.launch();
        MyPraiseListActivity likes = openLikes(main);
        RecyclerView list = likes.findViewById(R.id.rl_praise_list);
        int rows = list.getAdapter().getItemCount();
        // the second pull comes while the first one's list is still loading
        likes.onRefresh();
        likes.onRefresh();
        // This wait is expected to time out: it gives a late duplicate load three seconds to
        // appear. Its result is ignored, and the assertion below decides.
        App.waitUntil(() -> list.getAdapter().getItemCount() > rows, 3000);
        // A row count equal to the count before both refreshes means the second load replaced the
        // list instead of appending to it.
        assertEquals(rows, list.getAdapter().getItemCount());
    }
}
