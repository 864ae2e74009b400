/*
 * Drives the guide screen from its storage-permission request through the three intro pages to the
 * choice screen, and through a refusal to leaving. Before each test the guide's static started
 * flag is reset so the run behaves like a fresh process. start() checks that the permission
 * request went out; the test then feeds back a grant or a denial by calling
 * onRequestPermissionsResult directly, because Robolectric shows no system dialog. After each test
 * closeAll closes every screen opened through MeetingScreens and signs out of the meeting and call
 * servers.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Screens;

import static com.drabefen.fastmeetingcloud.MeetingScreens.closeAll;
import static com.drabefen.fastmeetingcloud.MeetingScreens.follow;
import static com.drabefen.fastmeetingcloud.MeetingScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job M4: the module's own start (storage permission, the intro pages) leading to log in or join. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @After
    public void closeScreens() {
        closeAll();
    }

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** A new process: the guide has not been started in it yet. */
    @Before
    public void newProcess() {
        // The flag is static, so it outlives a test in the same JVM; without this reset a later
        // test would see the guide as already started and finish it at once.
        ReflectionHelpers.setStaticField(GuideActivity.class, "isStarted", false);
    }

    /** Starts the guide; it asks for the permissions it needs. */
    private static GuideActivity start() {
        GuideActivity guide = open(GuideActivity.class);
        // The permission request is started as an activity intent, so it must be the first intent
        // queued after the guide opens; if any other screen is started first, this check fails.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.nextIntent().getAction());
        return guide;
    }

    @Test
    public void theFirstStartShowsTheIntroOnceThenLeadsToLogInOrJoin() {
        GuideActivity guide = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED, and the permission is granted in the shadow
        // application first so that a permission check made by the guide agrees with this result.
        guide.onRequestPermissionsResult(1, STORAGE, new int[]{0});
        assertTrue(HstApplication.getInstance().isInitComplete);

        ViewPager pages = guide.findViewById(R.id.vp_guide);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        Screens.tapText(pages, "立即体验");
        assertTrue(guide.isFinishing());
        IssueActivity issue = follow(IssueActivity.class);
        assertEquals(View.VISIBLE, issue.findViewById(R.id.btn_issue_login).getVisibility());
        Screens.tap(issue.findViewById(R.id.btn_issue_join_meeting));
        follow(JoinMeetingActivity.class);

        // the next start of the same version goes straight to the choice
        newProcess();
        // Clears any intents still queued from the first pass, so start() reads the new permission
        // request rather than a stale intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        GuideActivity again = start();
        assertTrue(again.isFinishing());
        follow(IssueActivity.class);
    }

    @Test
    public void storageRefusedAsksAgainAndCancelLeaves() {
        GuideActivity guide = start();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // -1 is PackageManager.PERMISSION_DENIED; the permission is denied in the shadow
        // application as well, so the guide's checks agree.
        guide.onRequestPermissionsResult(1, STORAGE, new int[]{-1});
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(dialog).contains("去设置"));
        dialog.findViewById(R.id.btn_left).performClick();
        assertTrue(guide.isFinishing());
        // Null means nothing was started after the cancel, so the app went on to neither the intro
        // nor the choice screen.
        assertNull(Screens.nextIntent());
    }
}
