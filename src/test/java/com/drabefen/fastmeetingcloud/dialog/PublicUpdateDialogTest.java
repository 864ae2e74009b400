/*
 * Follows a login whose account is offered a newer version. The update dialog appears while
 * LoadingActivity runs, "立即更新" downloads the package and queues an install intent for it, and
 * because the update can be put off, the login then goes on to the room list. closeScreens closes
 * every screen after the test.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.IssueActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.App;
import testsupport.Screens;

import static com.drabefen.fastmeetingcloud.MeetingScreens.closeAll;
import static com.drabefen.fastmeetingcloud.MeetingScreens.follow;
import static com.drabefen.fastmeetingcloud.MeetingScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job M8: the update check at login offers the new version, downloads its package and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class PublicUpdateDialogTest {

    @After
    public void closeScreens() {
        closeAll();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalledAndTheLoginGoesOn() throws Exception {
        // External storage is set to mounted so that the download has a place to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Screens.tap(open(IssueActivity.class).findViewById(R.id.btn_issue_login));
        AccountLoginActivity login = follow(AccountLoginActivity.class);
        // this account's company is offered version 1.1.0 (the app is 1.0.0)
        ((TextView) login.findViewById(R.id.edtTxt_account)).setText("13800000004");
        ((TextView) login.findViewById(R.id.edtTxt_password)).setText("13800000004");
        Screens.tap(login.findViewById(R.id.btn_login));
        LoadingActivity loading = follow(LoadingActivity.class);
        // The update check runs after the loading screen starts, so the test polls until the
        // latest dialog is a PublicUpdateDialog that is showing.
        assertTrue(App.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PublicUpdateDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Screens.texts lists every text with a trailing line break, so this compares the title,
        // the release note and both buttons in order.
        assertEquals("发现新版本\n新增会议录制。\n以后再说\n立即更新\n", Screens.texts(dialog));

        dialog.findViewById(R.id.btn_update_now).performClick();
        Intent[] install = new Intent[1];
        assertTrue(App.waitUntil(() -> (install[0] = Screens.nextIntent()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install intent must carry the APK MIME type; its data path points at the downloaded
        // file, whose bytes are read back and compared with the package body the server gave.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("standin package fsmeeting-1.1.0.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        // an optional update: the login goes on to the room list
        RoomListActivity rooms = follow(RoomListActivity.class);
        assertTrue(loading.isFinishing());
        assertTrue(Screens.shows(rooms, "会议"));
    }
}
