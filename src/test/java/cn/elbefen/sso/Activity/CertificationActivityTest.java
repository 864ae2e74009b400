/*
 * Walks a doctor whose papers are not yet set through CertificationActivity. The name is prefilled
 * from the server, the avatar is chosen from the gallery once storage permission is granted, and
 * both sides of the ID card are uploaded on FilesPushActivity. The ID number is then checked and
 * the form sent, and the server's record is read back. The helpers must be called in step with the
 * screens. tapInPopup clicks in the newest window, so it must follow the click that opens the
 * popup. pickFromGallery consumes the next started-for-result intent, so it must follow the
 * gallery tap.
 */
package cn.elbefen.sso.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.List;

import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.R;
import cn.elbefen.sso.model.UserInfo;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import testsupport.App;
import testsupport.LoggedOut;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job L7: applying for doctor certification with an avatar and document photos. */
@RunWith(RobolectricTestRunner.class)
public class CertificationActivityTest {

    @Before
    public void loggedOut() {
        LoggedOut.start();
    }

    /** A photo in the device's gallery. */
    private static File photo() throws IOException {
        // The image is written under the app's own files directory so that a file Uri to it can be
        // handed back as the picked photo.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mOYOXMmAAOaAcwxmLe2AAAAAElFTkSuQmCC"));
        }
        return f;
    }

    /** Taps a button of the photo source popup (CameraSelectPop) the screen shows. */
    @SuppressWarnings("unchecked")
    private static void tapInPopup(int id) throws Exception {
        // Reflection reads WindowManagerGlobal's list of window root views. The last entry is the
        // most recently added window.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> windows = (List<View>) views.get(global);
        View popup = windows.get(windows.size() - 1);
        // The class-name check makes sure the newest window is a popup, so the click cannot land
        // on another window.
        assertTrue(popup.getClass().getName().endsWith("PopupDecorView"));
        popup.findViewById(id).performClick();
    }

    /** Picks the photo in the gallery the screen opened for its result. */
    private static void pickFromGallery(Activity screen, File photo) {
        // Takes the next request the screen started for a result, which must be a gallery pick.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // The photo is returned as a successful result. The 500 ms pause lets the screen load the
        // image before the next step.
        shadowOf(screen).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        App.waitUntil(() -> false, 500);
    }

    /** What the server holds as the doctor's certification papers. */
    private static JsonObject papers() throws IOException {
        // The server call needs the logged-in user's token and tenant id as headers.
        UserInfo user = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        Request request = new Request.Builder().url("http://testpool.example/api-ih/titan-doctor/docAccount/v1.1/getDocAccountByApp")
                .header("x-access-token", user.token).header("x-tenant-id", user.tenantId)
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Only the "data" object of the response body is returned.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    @Test
    public void theDoctorSendsNameIdNumberAvatarAndIdCardPhotosForReview() throws Exception {
        File photo = photo();
        // This account's papers are not yet set, which is why the form is opened with status 1.
        App.login("13800000003", App.DOCTOR_PASSWORD); // papers not yet set (status 1)
        Activity form = Robolectric.buildActivity(CertificationActivity.class,
                new Intent().putExtra("extra_status_certification", 1)).setup().get();
        EditText name = form.findViewById(R.id.et_name);
        assertTrue(App.waitUntil(() -> name.getText().toString().equals("王芳"), 10000));

        // the avatar: the gallery, once the storage permission is allowed
        form.findViewById(R.id.iv_header).performClick();
        tapInPopup(R.id.btn_gallery);
        // Choosing the gallery first asks for storage permission under request code 200. The grant
        // is applied to the app and then reported to the screen by hand.
        assertEquals(200, shadowOf(form).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        pickFromGallery(form, photo);
        // Once an avatar is set, the add icon over it is hidden.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.iv_add).getVisibility());

        // both sides of the ID card on the upload screen
        form.findViewById(R.id.layout_push_ip).performClick();
        ShadowActivity.IntentForResult upload = shadowOf(form).getNextStartedActivityForResult();
        // The upload screen is started for a result with request code 4097, and that same code is
        // used when its result is passed back.
        assertEquals(4097, upload.requestCode);
        Activity files = Robolectric.buildActivity(FilesPushActivity.class, upload.intent).setup().get();
        files.findViewById(R.id.btn_push).performClick();
        // Pressing upload with no photo chosen only shows a toast asking for a photo first.
        assertEquals("请先选择照片再上传", Screens.toast());
        // Each card side opens its own popup, then the gallery, then a pick, in that order.
        for (int side : new int[]{R.id.iv_file_front, R.id.iv_file_reserve}) {
            files.findViewById(side).performClick();
            tapInPopup(R.id.btn_gallery);
            pickFromGallery(files, photo);
        }
        files.findViewById(R.id.btn_push).performClick();
        assertTrue(App.waitUntil(files::isFinishing, 10000));
        // The upload screen finishes with result code 1, and its result intent is forwarded to the
        // form under the original request code.
        assertEquals(1, shadowOf(files).getResultCode());
        shadowOf(form).callOnActivityResult(upload.requestCode, 1, shadowOf(files).getResultIntent());

        View commit = form.findViewById(R.id.btn_commit);
        ((EditText) form.findViewById(R.id.et_ip)).setText("11010119900101004");
        // The commit button stays unclickable until the agreement box is ticked, even with every
        // field filled.
        assertFalse(commit.isClickable()); // not before the agreement is ticked
        form.findViewById(R.id.cb_agree).performClick();
        assertTrue(commit.isClickable());
        commit.performClick();
        // The 17-digit number is refused with a toast; the 18-digit one on the next line is
        // accepted.
        assertEquals("请输入正确的身份证号", Screens.toast());
        ((EditText) form.findViewById(R.id.et_ip)).setText("110101199001010044");
        commit.performClick();
        assertTrue(App.waitUntil(form::isFinishing, 10000));
        // Sending the form starts the status screen with status 2, meaning under review.
        Intent status = Screens.nextIntent();
        assertEquals(CertificationStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(2, status.getIntExtra("extra_status_certification", 0));

        JsonObject papers = papers();
        // The server's record must show status 2, the sent ID number, a non-empty avatar and two
        // ID card files, the second with a value.
        assertEquals(2, papers.get("status").getAsInt());
        assertEquals("110101199001010044", papers.get("idCard").getAsString());
        assertFalse(papers.get("avatarPic").getAsString().isEmpty());
        assertEquals(2, papers.getAsJsonArray("idCardFile").size());
        assertNotNull(papers.getAsJsonArray("idCardFile").get(1).getAsJsonObject().get("value"));
    }
}
