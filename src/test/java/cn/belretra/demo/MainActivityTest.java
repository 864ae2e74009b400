/*
 * Checks the demo signing screen under Robolectric. Two tests cover the storage permission request
 * made during setup, once without and once with the permission already granted. A third checks
 * that the sign button keeps the typed URL and the clear button empties it.
 */
package cn.belretra.demo;

import android.Manifest;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job S2: the demo signing screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void asksForStorageOnStartWhenNotGranted() {
        // setup() takes the activity through create, start and resume. A permission request made
        // in any of those steps is recorded on the activity's shadow, where the next line reads
        // it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_PERMISSION_STORAGE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void asksNothingWhenStorageIsGranted() {
        // The permission is granted on the application's shadow before the activity is built. The
        // check at setup then finds it, so no request is recorded and getLastRequestedPermission
        // gives null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void clearEmptiesTheTypedUrlAndSignLeavesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText url = activity.findViewById(R.id.edt_sign_url);
        url.setText("https://sign.example/doc/1");
        // Signing must not touch the field. Only the clear tap below empties it.
        activity.findViewById(R.id.btn_sign).performClick();
        assertEquals("https://sign.example/doc/1", url.getText().toString());
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals("", url.getText().toString());
    }
}
