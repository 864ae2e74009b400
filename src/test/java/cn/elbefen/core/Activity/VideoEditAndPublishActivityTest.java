/*
 * Robolectric test that records a clip by answering the camera request with a file, fills in the
 * publish screen, and uploads. It then checks, through the app's own network call, that the server
 * lists the new video. myVideos is shared with the other video tests as their way to read the
 * doctor's current videos, and record chains MyVideoListActivityTest's helpers to reach the
 * publish screen. The test steps through the validation toasts, takes a cover from an album result
 * and a product from the mall screen, ticks save-to-album, and uploads.
 */
package cn.elbefen.core.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.tencent.qcloud.ugckit.component.progressbutton.SampleProgressButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import cn.elbefen.core.Module.Video.VideoAuthorList;
import cn.elbefen.core.Module.Video.VideoCardInfo;
import cn.elbefen.core.Net.Request.AuthorVideoListRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.VideoNetUtil;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.framework.tencentvideo.TCVideoRecordActivity;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job V3: record, then publish the short video with its title, cover and product. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditAndPublishActivityTest {

    @After
    public void closeScreens() {
        // Runs after each test, so screens one test opened do not carry over into the next.
        Screens.closeAll();
    }

    /** The doctor's videos as the server lists them now (the app's own call). */
    static List<VideoCardInfo> myVideos() {
        // The callback writes either the result list or the error message here, so waiting for a
        // non-null value covers both outcomes.
        Object[] got = {null};
        VideoNetUtil.authorList(RuntimeEnvironment.getApplication(), new AuthorVideoListRequest("d2001", 1, 500), new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                got[0] = ((VideoAuthorList) data).resultList;
            }

            @Override
            public void onError(String module, int code, String msg) {
                got[0] = msg;
            }
        });
        assertTrue(App.waitUntil(() -> got[0] != null, 10000));
        @SuppressWarnings("unchecked")
        List<VideoCardInfo> list = (List<VideoCardInfo>) got[0];
        return list;
    }

    private static File file(String name, byte[] bytes) throws IOException {
        // Writes the bytes to a file of that name in the app cache dir, replacing any earlier one.
        // Try-with-resources closes the stream even if the write throws.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /** Records a clip through the camera app; the Home page then opens the publish screen. */
    private static VideoEditAndPublishActivity record(MainActivity main) throws IOException {
        MyVideoListActivity list = MyVideoListActivityTest.openMyVideos(main);
        TCVideoRecordActivity record = MyVideoListActivityTest.tapRecord(list);
        // The record screen has asked for a camera result. That request is answered below with a
        // file, as if the camera had recorded it.
        ShadowActivity.IntentForResult capture = shadowOf(record).getNextStartedActivityForResult();
        byte[] clip = new byte[300 * 1024];
        // The fixed seed gives the same 300 KB of bytes on every run. The album copy's size is
        // later checked against this length.
        new Random(7).nextBytes(clip);
        File recorded = file("camera_clip.mp4", clip);
        // Cleared so that the next started activity found is the one the recording result leads
        // to.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(record).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
        Intent[] next = {null};
        assertTrue(App.waitUntil(() -> (next[0] = Screens.nextIntent()) != null, 10000));
        assertEquals(VideoEditAndPublishActivity.class.getName(), next[0].getComponent().getClassName());
        // Opens the publish screen with the intent the app itself started.
        return Screens.open(VideoEditAndPublishActivity.class, next[0]);
    }

    @Test
    public void recordedVideoIsPublishedWithTitleCoverAndProduct() throws IOException {
        MyVideoListActivityTest.installCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Screens.launch();
        VideoEditAndPublishActivity publish = record(main);
        SampleProgressButton upload = publish.findViewById(R.id.button_video_button_upload);

        // no title, then no cover: the screen says what is missing and nothing is sent
        Screens.tap(upload);
        assertEquals("请输入视频标题", Screens.toast());
        publish.<EditText>findViewById(R.id.txt_video_publish_content).setText("冬季血压管理要点");
        Screens.tap(upload);
        assertEquals("请上传视频封面", Screens.toast());
        // The server still lists four videos, so the two refused taps sent nothing.
        assertEquals(4, myVideos().size());

        // the cover from the album, the product from the mall list
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        File cover = new File(publish.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Screens.tap(publish.findViewById(R.id.view_video_upload_cover));
        ShadowActivity.IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
        // The cover tap must ask for content through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        shadowOf(publish).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));

        Screens.tap(publish.findViewById(R.id.txt_search_shop));
        ShadowActivity.IntentForResult mallAsked = shadowOf(publish).getNextStartedActivityForResult();
        MallListActivity mall = Screens.open(MallListActivity.class, mallAsked.intent);
        assertTrue(Screens.shows(mall, "电子血压计"));
        Screens.tapText(mall.getWindow().getDecorView(), "电子血压计");
        // Hands the mall screen's own result code and intent back to the publish screen, as the
        // framework does when a started-for-result screen finishes.
        shadowOf(publish).receiveResult(mallAsked.intent, shadowOf(mall).getResultCode(), shadowOf(mall).getResultIntent());
        assertTrue(Screens.screen(publish).contains("电子血压计"));

        publish.findViewById(R.id.check_video_save).performClick();
        // Cleared so that the wait below sees only the activity started after a successful upload.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Screens.tap(upload);
        assertTrue(App.waitUntil(() -> Screens.nextIntent() != null, 10000));
        assertTrue(publish.isFinishing());

        // the published video heads my list, waiting for review, with its product
        List<VideoCardInfo> videos = myVideos();
        // One more than the four listed before the upload, and the newest is at index 0.
        assertEquals(5, videos.size());
        VideoCardInfo published = videos.get(0);
        assertEquals("冬季血压管理要点", published.mark);
        assertEquals("s1", published.goodsId);
        assertEquals(0, published.status);
        // "save to album" kept a copy of the recording in the phone's album
        File[] dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .listFiles((dir, name) -> name.startsWith("record_") && name.endsWith(".mp4"));
        // listFiles returns null when the DCIM directory does not exist, so this also checks the
        // folder was created.
        assertNotNull(dcim);
        assertEquals(1, dcim.length);
        // The copy has the clip's 300 × 1024 = 307200 bytes, so the whole recording was saved.
        assertEquals(300 * 1024, dcim[0].length());
    }
}
