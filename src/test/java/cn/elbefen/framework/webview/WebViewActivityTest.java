/*
 * Drives the web page screen end to end under Robolectric by calling the object registered as
 * "_JSBridge" directly, the way page script would. In the first test a logged-in doctor taps the
 * main screen's follow-up tile, which starts WebViewActivity. One page and one bridge then serve
 * every step in order: load completion injects the bridge script, push opens a child page, the
 * child's pop result is handed back, and pushNative opens a native screen. The second test opens a
 * page with only a router extra and checks the persistence and cache stores. The helpers at the
 * end find views by depth-first search of the decor view.
 */
package cn.elbefen.framework.webview;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import cn.elbefen.core.Activity.TeletextPriceActivity;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.sysdk.Activity.MainActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import testsupport.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job W1: the web page screen and its JS bridge, driven the way the page's script drives it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void followUpTileOpensTheWebAppWhoseBridgeDrivesTitleChildPagesAndNativeScreens() throws Exception {
        App.loginDoctor();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition never holds, so the call only serves as a pause of about 1500 ms while the
        // main screen finishes its startup work.
        App.waitUntil(() -> false, 1500);
        main.findViewById(cn.elbefen.core.R.id.view_follow_up_management_item).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        ShadowWebView web = shadowOf(webView(page));
        // The login token is read from the logged-in user; the page URL must carry it as its last
        // parameter.
        String token = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).token;
        String url = web.getLastLoadedUrl();
        // Only the prefix and suffix are checked because the time parameter in between varies from
        // run to run.
        assertTrue(url, url.startsWith("http://testpool.example/web/titan-doctor/#/follow/followpatient?time="));
        assertTrue(url, url.endsWith("&token=" + token));
        // Fetching the loaded URL over HTTP confirms that the served page itself calls
        // JSBridge.setTitle.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(served.body().string().contains("JSBridge.setTitle"));
        }

        // The page finishes loading: the bridge's script goes in and back keys are asked of the page.
        web.getWebChromeClient().onProgressChanged(webView(page), 100);
        // Reporting progress 100 is what makes the page inject the script that defines
        // window.JSBridge and hand back keys to the page.
        assertTrue(web.getLastEvaluatedJavascript().contains("window.JSBridge"));
        assertTrue(page.backJsCallUseH5);
        // The registered interface object is cast to WebViewBusiness, so each bridge method can be
        // called with the JSON string the script would pass.
        WebViewBusiness bridge = (WebViewBusiness) web.getJavascriptInterface("_JSBridge");
        // getUserInfo answers with JSON that includes the same token the URL carried.
        assertTrue(bridge.getUserInfo().contains("\"token\":\"" + token + "\""));

        // The title is applied on the main thread, so a short wait comes before the view tree is
        // searched for it.
        bridge.setTitle("{\"title\":\"随访患者\"}");
        App.waitUntil(() -> false, 100);
        assertNotNull(findText(page.getWindow().getDecorView(), "随访患者"));

        // A child page, and back from it: the parent page hears onViewResume.
        bridge.push("{\"path\":\"/follow/followtemplate?patientId=p3001\",\"store\":\"{\\\"patientId\\\":\\\"p3001\\\"}\"}");
        App.waitUntil(() -> false, 100);
        // push starts a new page for a result under REQ_CODE_OPEN_BRIDGE_PAGE; its path becomes
        // the "router" extra, and "store" is itself an escaped JSON string.
        ShadowActivity.IntentForResult child = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WebViewBusiness.REQ_CODE_OPEN_BRIDGE_PAGE, child.requestCode);
        assertEquals("/follow/followtemplate?patientId=p3001", child.intent.getStringExtra("router"));
        // The child page is built from the very intent the parent started, so it gets its own
        // WebView and bridge.
        ActivityController<WebViewActivity> childPage = Robolectric.buildActivity(WebViewActivity.class, child.intent).setup();
        WebViewBusiness childBridge = (WebViewBusiness) shadowOf(webView(childPage.get())).getJavascriptInterface("_JSBridge");
        // pop with an empty JSON object finishes the child page.
        childBridge.pop("{}");
        App.waitUntil(() -> false, 100);
        assertTrue(childPage.get().isFinishing());
        // The child's result code and intent are delivered to the parent by hand; that delivery is
        // what makes the parent evaluate onViewResume.
        shadowOf(page).receiveResult(child.intent, shadowOf(childPage.get()).getResultCode(), shadowOf(childPage.get()).getResultIntent());
        App.waitUntil(() -> false, 100);
        // The parent tells its page it is visible again by evaluating script that creates an
        // onViewResume event.
        assertTrue(web.getLastEvaluatedJavascript().contains("createEvent('onViewResume'"));

        // A native screen through the app's events: the patient's price setting.
        bridge.pushNative("{\"router\":\"ScenePatientPriceSetting\",\"param\":{\"patientId\":\"p3001\"}}");
        // pushNative goes through the app's events, so the price screen is started from the main
        // screen, not from the web page.
        App.waitUntil(() -> false, 100);
        Intent price = shadowOf(main).getNextStartedActivity();
        assertEquals(TeletextPriceActivity.class.getName(), price.getComponent().getClassName());
        // The patientId inside "param" is passed on as a string extra of the native screen.
        assertEquals("p3001", price.getStringExtra("patientId"));
    }

    @Test
    public void bridgeStorageKeepsValuesForTheirLifetimeAndTheCacheIsItsOwn() throws Exception {
        App.loginDoctor();
        // A bare "router" extra is enough to build a page with a working bridge; no tile click is
        // needed.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("router", "/follow/followpatient")).setup().get();
        WebViewBusiness bridge = (WebViewBusiness) shadowOf(webView(page)).getJavascriptInterface("_JSBridge");

        // lifetime is in milliseconds. "otp", with 200, reads back at once but is gone after the
        // 300 ms sleep, while "draft", with 60000, survives. "name" has no lifetime and stays
        // until it is deleted.
        bridge.persistence_save("{\"key\":\"draft\",\"value\":\"复诊\",\"lifetime\":60000}");
        bridge.persistence_save("{\"key\":\"otp\",\"value\":\"1234\",\"lifetime\":200}");
        bridge.persistence_save("{\"key\":\"name\",\"value\":\"张明\"}");
        // persistence_get answers with a JSON object keyed by the asked key, and with "{}" when
        // the key is missing or expired.
        assertEquals("{\"draft\":\"复诊\"}", bridge.persistence_get("{\"key\":\"draft\"}"));
        assertEquals("{\"otp\":\"1234\"}", bridge.persistence_get("{\"key\":\"otp\"}"));
        Thread.sleep(300);
        assertEquals("{}", bridge.persistence_get("{\"key\":\"otp\"}"));
        assertEquals("{\"draft\":\"复诊\"}", bridge.persistence_get("{\"key\":\"draft\"}"));
        bridge.persistence_delete("{\"key\":\"name\"}");
        assertEquals("{}", bridge.persistence_get("{\"key\":\"name\"}"));

        // The cache is a separate store. cache_get returns the bare value, and "" for a missing
        // key, so "draft", saved only in persistence, is not found here.
        bridge.cache_save("{\"key\":\"tab\",\"value\":\"2\"}");
        assertEquals("2", bridge.cache_get("{\"key\":\"tab\"}"));
        assertEquals("", bridge.cache_get("{\"key\":\"draft\"}"));
        bridge.cache_delete("{\"key\":\"tab\"}");
        assertEquals("", bridge.cache_get("{\"key\":\"tab\"}"));
    }

    /**
     * Returns the first WebView in the activity's window, or null if there is none.
     */
    static WebView webView(android.app.Activity activity) {
        return (WebView) find(activity.getWindow().getDecorView(), WebView.class);
    }

    /**
     * Pre-order depth-first search: the view itself is tested first, then each child subtree left
     * to right. The first match wins, and null means no match anywhere below.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View findText(View v, String text) {
        // contentEquals compares the whole text, so only an exact match counts. Partial text does
        // not.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
