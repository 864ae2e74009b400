/*
 * Tests the two ways a session ends: the exit item in the settings and a forced offline from the
 * IM server. Both tests check the outcome through assertLoggedOut, which expects the main screen
 * to finish, LoginActivity to be the next start and the login service to report logged out. The
 * old token must then get HTTP 401 from the server. statusWith makes a real OkHttp call to a
 * doctor account endpoint with the token in the x-access-token header. Each test resets
 * LocalIMServer first, so no IM login is carried over from another test.
 */
package cn.elbefen.sso.utils;

import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import cn.elbefen.core.Activity.MineSettingActivity;
import cn.elbefen.core.R;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.Activity.LoginActivity;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sysdk.Activity.MainActivity;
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
import static org.junit.Assert.assertTrue;

/** Job L9: logging out, from the settings and when the account is logged in on another device. */
@RunWith(RobolectricTestRunner.class)
public class SsoNetUtilTest {

    @Before
    public void freshIm() {
        LocalIMServer.get().reset();
        LoggedOut.start();
    }

    /** The main screen once the Mine page's tenant answer has come (it writes the user back). */
    private static MainActivity launched() {
        MainActivity main = Screens.launch();
        // Waiting for this text shows that the tenant answer has come and the user has been
        // written back, so the token read next is the stored one.
        assertTrue(Screens.shows(main, "已认证"));
        return main;
    }

    private static String token() {
        return ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).token;
    }

    /** The HTTP status the server gives a call made with this token. */
    private static int statusWith(String token) throws IOException {
        Request request = new Request.Builder().url("http://testpool.example/api-ih/titan-doctor/docAccount/v1.1/getDocAccountByApp")
                .header("x-access-token", token).post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        // try-with-resources closes the response so its connection is released.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }

    /** The main screen is closed, the login screen opened first, and the server session ended. */
    private static void assertLoggedOut(MainActivity main, String oldToken) throws IOException {
        assertTrue(App.waitUntil(main::isFinishing, 10000));
        assertEquals(LoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        assertFalse(ApplicationImpl.getIApplication().getLoginService().isLogin());
        // 401 for the old token shows the server session ended, not just the local state.
        assertEquals(401, statusWith(oldToken));
    }

    @Test
    public void logoutInTheSettingsClosesTheMainScreenAndShowsTheLogin() throws IOException {
        MainActivity main = launched();
        String token = token();
        // A 200 before logout proves the token was live, so the later 401 comes from the logout.
        assertEquals(200, statusWith(token));
        Screens.tap(main.findViewById(R.id.view_mine_my_setting));
        MineSettingActivity settings = Screens.next(MineSettingActivity.class);
        Screens.tap(settings.findViewById(R.id.view_exit));
        assertLoggedOut(main, token);
    }

    @Test
    public void beingLoggedInElsewhereLogsOutAndShowsTheLogin() throws IOException {
        MainActivity main = launched();
        String token = token();
        // Forcing offline only works once the IM login has finished, so the test waits until a1001
        // is the logged-in user.
        assertTrue(App.waitUntil(() -> "a1001".equals(TIMManager.getInstance().getLoginUser()), 10000));
        // Dropping a1001 from the IM server is how the test signals a login on another device.
        LocalIMServer.get().forceOffline("a1001");
        assertLoggedOut(main, token);
        // The forced logout also shows a toast saying the account was logged in on another device.
        assertEquals("您的账号已经在其他设备登录", Screens.toast());
    }
}
