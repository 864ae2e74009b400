/*
 * Opens the my-videos grid from Home and checks its four videos, the unread likes badge and the
 * record entry in the toolbar menu. A camera app is first registered with the package manager so
 * that a video-capture intent can resolve. Recording is tried twice: without permissions, where
 * only a permission request follows, and after granting them, where the record screen starts the
 * capture for a result. Cancelling that capture must close the record screen without starting
 * anything else.
 */
package cn.elbefen.core.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.elbefen.core.R;
import cn.elbefen.framework.tencentvideo.TCVideoRecordActivity;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Popups;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job V1: my short videos (Home's video tile) and the record entry. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoListActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The phone's camera app, which answers ACTION_VIDEO_CAPTURE. */
    static void installCamera() {
        // Robolectric's package manager knows no apps by default, so this entry is what lets an
        // ACTION_VIDEO_CAPTURE intent resolve.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
    }

    static MyVideoListActivity openMyVideos(MainActivity main) {
        Screens.tap(main.findViewById(R.id.view_video_item));
        MyVideoListActivity list = Screens.next(MyVideoListActivity.class);
        RecyclerView grid = list.findViewById(R.id.view_teletext_list);
        // Waits for any data at all, failing after ten seconds if the grid stays empty; exact
        // counts are left to each caller.
        assertTrue(App.waitUntil(() -> ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size() > 0, 10000));
        return list;
    }

    /** Taps "录制视频" in the toolbar menu and returns the record screen it opened, or null. */
    static TCVideoRecordActivity tapRecord(MyVideoListActivity list) {
        Screens.tap(list.findViewById(R.id.toolbar_right_image));
        Screens.tap(Popups.top().findViewById(R.id.tv_record));
        Intent next = Screens.nextIntent();
        // A null intent, an intent without a component, or a different target all count as not
        // opened.
        boolean opened = next != null && next.getComponent() != null
                && TCVideoRecordActivity.class.getName().equals(next.getComponent().getClassName());
        // The record activity is created from that same intent, so it sees the extras the list
        // sent.
        return opened ? Screens.open(TCVideoRecordActivity.class, next) : null;
    }

    @Test
    public void homeTileListsMyVideosAndTheMenuRecordsWithTheCamera() {
        installCamera();
        MainActivity main = Screens.launch();
        MyVideoListActivity list = openMyVideos(main);
        RecyclerView grid = list.findViewById(R.id.view_teletext_list);
        // the doctor's four videos, newest first; only the approved ones say so
        assertEquals(4, ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size());
        assertFalse(Screens.texts(Screens.row(grid, 0)).contains("已发布"));
        assertTrue(Screens.texts(Screens.row(grid, 2)).contains("已发布\n如何正确测量血压"));
        assertTrue(Screens.texts(Screens.row(grid, 3)).contains("已发布\n高血压患者的日常饮食"));
        assertTrue(Screens.shows(list, "收到2个新的赞"));

        // without camera, microphone and storage the menu only asks for them
        assertNull(tapRecord(list));
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        // Only CAMERA is checked out of the requested permissions, so the rest of the request does
        // not affect this assertion.
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TCVideoRecordActivity record = tapRecord(list);
        assertNotNull(record);
        ShadowActivity.IntentForResult capture = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // The capture is capped at 60 seconds through EXTRA_DURATION_LIMIT; if the extra were
        // missing, the default 0 would be read.
        assertEquals(60, capture.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));

        // the user backs out of the camera: the record screen closes and nothing is published
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(record).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(record.isFinishing());
        // The condition never holds, so this is a fixed 300 ms pause that lets follow-up work run
        // before the check for a started screen.
        App.waitUntil(() -> false, 300);
        assertNull(Screens.nextIntent());
        // The empty view stays hidden because the grid still holds its four videos.
        assertEquals(View.GONE, list.findViewById(R.id.video_empty).getVisibility());
    }
}
