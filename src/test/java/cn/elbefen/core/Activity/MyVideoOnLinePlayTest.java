package cn.elbefen.core.Activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMConversationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import cn.elbefen.core.Module.Adapter.VideoHistory;
import cn.elbefen.core.R;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Popups;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job V4: go live (push, chat overlay, product card), end it, and the live summary. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoOnLinePlayTest {

    @Before
    public void freshIm() {
        LocalIMServer.get().reset();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** My videos -> menu "视频直播" -> the go-live screen, with the live the server has ready. */
    static VideoOnLineActivity openGoLive(MainActivity main) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyVideoListActivity videos = MyVideoListActivityTest.openMyVideos(main);
        Screens.tap(videos.findViewById(R.id.toolbar_right_image));
        Screens.tap(Popups.top().findViewById(R.id.tv_online_video));
        return Screens.next(VideoOnLineActivity.class);
    }

    @Test
    public void goLiveChatWithViewersShowTheProductAndEndWithTheSummary() {
        MainActivity main = Screens.launch();
        VideoOnLineActivity goLive = openGoLive(main);
        assertTrue(Screens.shows(goLive, "高血压防治直播讲座"));
        assertTrue(Screens.screen(goLive).contains("张明主任讲解高血压的日常管理。"));

        Screens.tap(goLive.findViewById(R.id.btn_video_start_online));
        assertTrue(goLive.isFinishing());
        Intent playIntent = Screens.nextIntent();
        assertEquals("rtmp://push.example/live/l1", playIntent.getStringExtra(MyVideoOnLinePlay.RTMPURL));
        MyVideoOnLinePlay live = Screens.open(MyVideoOnLinePlay.class, playIntent);
        // no LiteAV licence is set: the pusher refuses (-5) and the app only logs it; the screen stays on air
        assertTrue(ShadowLog.getLogsForTag("MyVideoOnLinePlayLayout").stream()
                .anyMatch(l -> l.msg.contains("license 校验失败")));
        assertEquals("张明", live.<TextView>findViewById(R.id.tv_video_name).getText().toString());

        // a viewer enters the live room and writes; the platform shows a product
        LocalIMServer im = LocalIMServer.get();
        assertTrue(App.waitUntil(() -> live.findViewById(R.id.myvideo_chat_layput) != null, 10000));
        im.createGroup("lr1", null, "m4001");
        im.sendCustom("m4001", TIMConversationType.Group, "lr1", "{}", "医生好，请问血压多少算高？", "刘洋");
        im.sendCustom("admin", TIMConversationType.Group, "lr1",
                "{\"msgData\":{\"goodsId\":\"s1\",\"goodsName\":\"电子血压计\",\"price\":\"￥199\",\"goodsPicture\":\"goods_s1.png\",\"liveRecordId\":\"l1\"}}", null, null);
        App.waitUntil(() -> Screens.screen(live).contains("刘洋: 医生好，请问血压多少算高？")
                && live.findViewById(R.id.rl_video_shop).getVisibility() == View.VISIBLE, 10000);
        assertTrue(Screens.screen(live), Screens.screen(live).contains("刘洋: 医生好，请问血压多少算高？"));
        // the product card shows over the picture too, for ten seconds
        assertEquals(View.VISIBLE, live.findViewById(R.id.rl_video_shop).getVisibility());
        assertEquals("电子血压计", live.<TextView>findViewById(R.id.tv_shop_name).getText().toString());

        // leave: confirm, the server ends the live, the summary counts the viewer and the chat
        Screens.tap(live.findViewById(R.id.iv_video_play_out));
        assertTrue(Screens.screen(live).contains("确定结束直播吗？"));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_buttom_sure));
        Intent[] next = {null};
        assertTrue(App.waitUntil(() -> (next[0] = Screens.nextIntent()) != null, 10000));
        assertTrue(live.isFinishing());
        assertEquals("l1", ((VideoHistory) next[0].getSerializableExtra(VideoOnLineCompleteActivity.VideoHistory)).id);
        VideoOnLineCompleteActivity summary = Screens.open(VideoOnLineCompleteActivity.class, next[0]);
        TextView viewers = summary.findViewById(R.id.tv_video_online_complete_look_times);
        assertTrue(App.waitUntil(() -> "1".equals(viewers.getText().toString()), 10000));
        assertEquals("1", summary.<TextView>findViewById(R.id.tv_video_online_complete_chat_times).getText().toString());
        assertTrue(summary.<TextView>findViewById(R.id.tv_video_online_complete_play_times).getText().toString().matches("00:0\\d"));

        // that was the only live set up: going live again has nothing to start
        Screens.tap(summary.findViewById(R.id.ll_video_play_complete_out));
        VideoOnLineActivity again = openGoLive(main);
        assertTrue(Screens.shows(again, "暂无直播安排"));
        Screens.tap(again.findViewById(R.id.btn_video_start_online));
        assertEquals("请在服务器设置直播", Screens.toast());
        assertEquals(null, Screens.nextIntent());
    }

    @Test
    public void aGoLiveScreenLeftOpenDoesNotStartTheLiveEndedMeanwhile() {
        MainActivity main = Screens.launch();
        VideoOnLineActivity first = openGoLive(main);
        assertTrue(Screens.shows(first, "高血压防治直播讲座"));
        // the live goes on air and ends from a second go-live screen
        VideoOnLineActivity second = openGoLive(main);
        assertTrue(Screens.shows(second, "高血压防治直播讲座"));
        Screens.tap(second.findViewById(R.id.btn_video_start_online));
        MyVideoOnLinePlay live = Screens.open(MyVideoOnLinePlay.class, Screens.nextIntent());
        Screens.tap(live.findViewById(R.id.iv_video_play_out));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_buttom_sure));
        assertTrue(App.waitUntil(() -> Screens.nextIntent() != null, 10000));

        // back on the first screen, which reloads and finds nothing set up: starting is refused
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(first);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(first);
        assertTrue(Screens.shows(first, "暂无直播安排"));
        Screens.tap(first.findViewById(R.id.btn_video_start_online));
        assertEquals("请在服务器设置直播", Screens.toast());
        assertEquals(null, Screens.nextIntent());
    }
}
