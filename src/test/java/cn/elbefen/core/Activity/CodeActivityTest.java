/*
 * Walks from the main screen to the go-live screen, opens the QR-code poster from it, and checks
 * that the poster received the live's id and shows its description. It then saves the poster and
 * checks the album folder. The @After hook closes every screen opened along the way, so each test
 * starts from its own launch.
 */
package cn.elbefen.core.Activity;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.elbefen.core.R;
import cn.elbefen.sysdk.Activity.MainActivity;
import testsupport.App;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job V6: the live's QR-code poster (from the go-live screen), saved to the album. */
@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void posterCarriesTheLiveAndItsCodeAndIsSaved() {
        MainActivity main = Screens.launch();
        // Uses the play test's navigation helper, so both tests reach the go-live screen the same
        // way.
        VideoOnLineActivity goLive = MyVideoOnLinePlayTest.openGoLive(main);
        assertTrue(Screens.shows(goLive, "高血压防治直播讲座"));
        Screens.tap(goLive.findViewById(R.id.ll_video_code));
        CodeActivity poster = Screens.next(CodeActivity.class);
        assertEquals("l1", poster.getIntent().getStringExtra(CodeActivity.GRIUPID));
        String texts = Screens.screen(poster);
        assertTrue(texts, texts.contains("张明主任讲解高血压的日常管理。"));

        Screens.tap(poster.findViewById(R.id.ll_video_save_photo));
        // Polls up to 10 seconds for the success toast before looking at storage, since the save
        // need not finish within the tap.
        assertTrue(App.waitUntil(() -> "保存本地相册成功".equals(Screens.toast()), 10000));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "erweima16").listFiles();
        assertNotNull(saved);
        // Exactly one file is expected, so a second save or a leftover file in the folder fails
        // this check.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }
}
