/*
 * Follows the face-verification request that a web page sends over the JS bridge. The bridge shows
 * ApproveDialog; its apply button starts H5Activity on the flow's url, and when that page's final
 * link is followed, the first page receives an onFaceVerify event. The tests push the bridge
 * message straight into the WebViewBusiness registered as _JSBridge, and they read results from
 * the shadow WebView's last evaluated script. The verification page is fetched with OkHttp to get
 * the address of its done link, and the package manager is asked which activity claims that
 * address. A doctor with no ID card number gets a toast and no dialog, and cancelling the dialog
 * reports result 0.
 */
package cn.elbefen.framework.utils;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.elbefen.framework.R;
import cn.elbefen.framework.activity.H5Activity;
import cn.elbefen.framework.view.ApproveDialog;
import cn.elbefen.framework.webview.WebViewActivity;
import cn.elbefen.framework.webview.WebViewBusiness;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import testsupport.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job W2: the doctor's face verification, asked for by a web page through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class FraceTimeUtilsTest {

    @Test
    public void pageAsksForFaceCheckAndHearsThatItPassed() throws Exception {
        App.loginDoctor();
        WebViewActivity page = openPage();
        // Kept from the start because the result is evaluated in this first page after H5Activity
        // closes.
        ShadowWebView pageWeb = shadowOf(webView(page));
        bridge(page).pushNative("{\"router\":\"SenceFaceVerify\"}");
        assertTrue(App.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ApproveDialog, 5000));

        ShadowDialog.getLatestDialog().findViewById(R.id.iv_approve_appplay).performClick();
        // peek leaves the intent queued, so the following getNext call can take it.
        assertTrue(App.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 5000));
        Intent flow = shadowOf(page).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), flow.getComponent().getClassName());
        H5Activity face = Robolectric.buildActivity(H5Activity.class, flow).setup().get();
        String flowUrl = shadowOf(webView(face)).getLastLoadedUrl();
        // H5Activity must load exactly the url extra it was started with.
        assertEquals(flow.getStringExtra("url"), flowUrl);

        // The verification page ends by leading to the address the app gave, which the app owns.
        String back = redirectOf(flowUrl);
        assertTrue(back, back.startsWith("face://") && back.endsWith("/realBack"));
        Application app = RuntimeEnvironment.getApplication();
        // resolveActivity answers from the manifest's intent filters, so this checks that
        // H5Activity claims the face-scheme address.
        ResolveInfo owner = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(back)), 0);
        assertEquals(H5Activity.class.getName(), owner.activityInfo.name);

        // When the address is handed to H5Activity's WebViewClient, the client must intercept it
        // (return true) and end the activity.
        assertTrue(shadowOf(webView(face)).getWebViewClient().shouldOverrideUrlLoading(webView(face), back));
        assertTrue(App.waitUntil(face::isFinishing, 5000));
        assertTrue(pageWeb.getLastEvaluatedJavascript(),
                pageWeb.getLastEvaluatedJavascript().contains("createEvent('onFaceVerify',false,false,{'result':'1'})"));
    }

    @Test
    public void doctorWithoutIdCardIsToldAndCancellingTellsThePageItFailed() {
        // This account has no ID card number, so the bridge request stops at a toast and no dialog
        // shows.
        App.login("13800000003", App.DOCTOR_PASSWORD);
        WebViewActivity page = openPage();
        bridge(page).pushNative("{\"router\":\"SenceFaceVerify\"}");
        assertTrue(App.waitUntil(() -> "身份证号码不能为空".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(ShadowDialog.getLatestDialog() == null);

        App.loginDoctor();
        WebViewActivity second = openPage();
        bridge(second).pushNative("{\"router\":\"SenceFaceVerify\"}");
        assertTrue(App.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ApproveDialog, 5000));
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.tv_delete_buttom_cancle).performClick();
        // The result is ignored; a short pause lets the click's effects land before the checks.
        App.waitUntil(() -> false, 100);
        assertTrue(!choice.isShowing());
        assertNotNull(shadowOf(webView(second)).getLastEvaluatedJavascript());
        assertTrue(shadowOf(webView(second)).getLastEvaluatedJavascript().contains("{'result':'0'}"));
        // Unlike the apply button, cancelling must start no activity.
        assertEquals(null, shadowOf(second).getNextStartedActivity());
    }

    private static WebViewActivity openPage() {
        // The router extra gives the page its route, and setup runs the activity to resumed so its
        // WebView exists.
        return Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("router", "/prescribe?prescribeInfo=1")).setup().get();
    }

    private static WebViewBusiness bridge(WebViewActivity page) {
        // The bridge object is the one registered on the WebView under _JSBridge, cast to
        // WebViewBusiness.
        return (WebViewBusiness) shadowOf(webView(page)).getJavascriptInterface("_JSBridge");
    }

    private static WebView webView(android.app.Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * A depth-first walk over the view tree that returns the first WebView in child order, or
     * null.
     */
    private static WebView find(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The address the verification page's "done" link leads to. */
    private static String redirectOf(String pageUrl) throws Exception {
        // A blocking GET on the test thread; try-with-resources closes the response.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(pageUrl).build()).execute()) {
            // The pattern needs id before href, with double quotes exactly as written. A done link
            // written any other way is not found, and the assertion fails.
            Matcher m = Pattern.compile("id=\"done\" href=\"([^\"]+)\"").matcher(served.body().string());
            assertTrue(m.find());
            return m.group(1);
        }
    }
}
