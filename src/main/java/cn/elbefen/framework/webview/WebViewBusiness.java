/*
 * Hosts an H5 page inside an Activity's WebView and acts as the native side of its script bridge.
 * The constructor builds the start URL from the H5 base URL, a route, a timestamp and the login
 * token, loads it, then configures settings, a chrome client and a page client, and registers this
 * object as "_JSBridge". The bridge methods hand UI work to WebViewImplement through a Handler,
 * store values through WebViewBridgeProfile, or open native screens and post EventBus notices.
 * Picking a file runs from the chrome client's callback through checkPermission and Matisse, and
 * ends in resultForSelectPic or onInputActionSendPicture(boolean). The instances share the static
 * video listeners, and each holds its own load-error flag, injection flag, upload callbacks and
 * loading overlay.
 */
package cn.elbefen.framework.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.data.NotifyEventContentObject;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.framework.Glide.GlideLoadEngine;
import cn.elbefen.framework.R;
import cn.elbefen.framework.imageviewer.ImageViewerActivity;
import cn.elbefen.framework.pdf.PdfActivity;
import cn.elbefen.framework.utils.FraceTimeUtils;
import cn.elbefen.framework.utils.WebVideUtils;
import cn.elbefen.sso.model.UserInfo;

import com.tencent.qcloud.tim.uikit.utils.GsonUtil;
import com.tencent.qcloud.tim.uikit.utils.TimeUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBusiness {

    public static final String TAG =  "WebViewBusiness";
    /**
     * Intent extra keys; push fills the data and router keys when it opens a child
     * WebViewActivity.
     */
    public static final String INTENT_EXTRA_KEY_DATA = "data";
    public static final String INTENT_EXTRA_KEY_ROUTER = "router";
    public static final String INTENT_EXTRA_KEY_COMPLETION_ROUTER = "completion_router";
    /**
     * Route templates with %s slots that String.format fills in argument order; when one is used
     * as the router, initData puts the H5 base URL in front and adds the time and token
     * parameters.
     */
    public static final String INTENT_ADDRESS_MEDICALRECORDS_JILU = "/mypatient/medicalrecords?everJK=wldtdowhma&patientId=%s&selectType=%s"; // 病历纪录跳转
    public static final String INTENT_FOLLOW_HOME = "/follow/followpatient";
    public static final String INTENT_FOLLOW_TEMPLATE = "/follow/followtemplate?patientId=%s&patientName=%s&patientDeptIds=%s&patientDeptNames=%s&visitNumber=%s";
    public static final String INTENT_ADDRESS_MEDICALRECORDS_JILU_FROM_SEARCH = "/mypatient/medicalrecords?everJK=wldtdowhma&type=0&patientId=%s"; // 病历纪录跳转

    public static final String INTENT_ADDRESS_MEDICALRECORDS_XIANGQING = "/mypatient/recordsdetail?visitNumber=%s&everJK=4p3yhv3kbgr&patientId=%s&selectType=%s&orgId=%s&orderNo=%s"; //病历详情跳转
    public static final String INTENT_ADDRESS_XIEBINGLI = "/medicalrecords/diagnoses?dptId=%s&visitNumber=%s&patientId=%s&orgId=%s&token=%s&doctorId=%s"; // 写病历跳转
    public static final String INTENT_ADDRESS_TUWENJILU = "/snapshot/index?groupId=%s&roleId=%s&everJK=fh1wfr6btfd"; // 图文跳转
    public static final String INTENT_ADDRESS_TELETEXT_IM = "/snapshot/index?token=%s&groupId=%s&roleId=%s";
    public static final String INTENT_ADDRESS_KAICHUFANG = "/prescribe?prescribeInfo=%s"; // 开处方通知
    public static final String INTENT_ADDRESS_KAICHUFANG_XIANGQINGBOHUI = "/prescribe/prescriptiondetails?prescribeInfo=%s&messageInfo=%s"; // 开处方通知 - 处方详情 or 处方驳回

    public static final String INTENT_EXTRA_RESULT_KEY_URL = "inital_url";
    public static final String INTENT_EXTRA_RESULT_KEY_JSRETURN_PARAMS = "js_return_params";


    public static final String INTENT_SECURITY_MEDICAL_RECORD = "/mypatient/mymedicalrecord?visitNumber=%s&patientName=%s&ageShow=%s&gender=%s&orgId=%s"; // 我的就诊人的病历
    public static final String INTENT_SECURITYPROGTAM_MANAGES = "/securityprogram/manages"; // 疫情管理
    public static final String INTENT_SECURITY_PROGRAM = "/securityprogram/list?dptId=%s&groupId=%s&orgId=%s&toAccount=%s&tenantId=%s"; // 请选择防控方案
    public static final String INTENT_SECURITY_PROGRAM_DETAIL = "/securityprogram/detail?isBack=true&flag=true&id=%s&orgId=%s&tenantId=%s"; // 查看防控方案详情


    public static final String INTENT_OCR_JIANCHA = "/ocr/previewCheck?fileId=%s&id=%s";
    public static final String INTENT_OCR_JIANYAN = "/ocr/previewInspection?fileId=%s&id=%s";
    public static final String INTENT_PRECONSULTATION_DETAIL = "/h5/preconsultation?groupId=%s&questionId=%s&questionName=%s&toAccount=%s&visitNumber=%s&isView=%s&templateId=%s";



    public static final String INTENT_TW_FORWARD_IN = "/prescribe/rejectedinhospitals?prescribeInfo=%s";//前转图文驳回

    public static final String INTENT_EXTRA_KEY_FROM = "from";

    public static final String INTENT_EXTRA_KEY_VISIT_NUMBERS = "visitNumbers";

    private String _backEventJsCall;
    /**
     * Full URL from initData, including the time and token parameters; initial_url exposes it.
     */
    private String initial_load_url;

    /**
     * Guards injectNativeJs so the bridge script is evaluated at most once until initData clears
     * the flag.
     */
    private boolean injectNativeJs = false;
    private Activity context;
    private WebView webView;
    private WebViewImplement webViewImplement;
    /**
     * Raw text that injectNativeJs splices unquoted into a getStore(...) script call, so it must
     * be a valid script expression such as JSON object text.
     */
    private String data;
    private String router;
    /**
     * Overlay created on the first showLoading call and reused afterwards; it is attached to and
     * detached from the window's decor view.
     */
    private RelativeLayout loadingView = null;


    /**
     * Runs initData before initWebView, so the URL is built and loading is requested in the
     * constructor itself.
     */
    public WebViewBusiness(Activity activity, WebViewImplement implement, WebView webView, String data, String router){

        this.initial_load_url =  null;
        this.context = activity;
        this.webViewImplement = implement;
        this.webView = webView;
        this.data = data;
        this.router = router;
        initData();
        initWebView();
    }

    private  void  initData(){

        // A null or empty router becomes "/", so the base URL itself is loaded.
        router = router == null || router.length() == 0 ? "/" : router;

        // Casts the login service's user object to UserInfo; its token goes into the query string
        // below.
        String tokenStr = ((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).token;

        String baseUrl = NetConst.getBaseH5Url();
        String url = String.format("%s%s", baseUrl, router);
        if (!isSameOrigin(baseUrl, url)) {
            router = "/";
            url = String.format("%s%s", baseUrl, router);
        }
        // When the helper reports existing parameters, time and token are joined with '&';
        // otherwise a query string is started with '?'. For example "/a?x=1" becomes
        // "/a?x=1&time=...&token=...". The millisecond time gives each load a distinct URL.
        if (WebViewRouteHelper.ifUrlContainerParams(url)) {
            url = String.format("%s&time=%s&token=%s", url, String.valueOf(System.currentTimeMillis()), tokenStr);
        }
        else{
            url = String.format("%s?time=%s&token=%s", url, String.valueOf(System.currentTimeMillis()), tokenStr);
        }


        // Clearing the flag lets the first progress tick above 40 inject the bridge script for
        // this load.
        injectNativeJs = false;
        initial_load_url = url;

        // The full url carries the token, so only the route is logged.
        Log.d("devuser","load_url->" + router);

        webView.loadUrl(url);

    }


    /**
     * Compares scheme and encoded authority (userinfo, host and port) as exact text;
     * TextUtils.equals treats two nulls as equal, so two unparseable strings count as the same
     * origin.
     */
    private static boolean isSameOrigin(String baseUrl, String url) {

        Uri base = Uri.parse(baseUrl);
        Uri target = Uri.parse(url);
        return TextUtils.equals(base.getScheme(), target.getScheme())
                && TextUtils.equals(base.getEncodedAuthority(), target.getEncodedAuthority());
    }

    public String initial_url(){

        return  initial_load_url;
    }

    private long mJsCallPreTime = 0;
    private boolean mLoadError = false;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * The Handler is bound to the looper of the thread that constructs this object. Bridge methods
     * run on a WebView background thread, so posting Runnables here moves their UI work onto that
     * looper. Messages sent without a Runnable reach handlerMessage, and returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handlerMessage(msg);
            return false;
        }
    });



    private  void handlerMessage(Message msg){}

    /**
     * Turns on script, DOM storage and database support, and turns off all caching so every load
     * goes to the network. Script debugging is enabled only when the app is built debuggable.
     */
    private void initWebView() {

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Clearing the cache and disabling the app cache go with LOAD_NO_CACHE, so no earlier
            // copy of a page is served.
            webView.clearCache(true);
            webView.getSettings().setAppCacheEnabled(false);
            if (Build.VERSION.SDK_INT >= 19) {
                webView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }

            if (Build.VERSION.SDK_INT >= 21) {
                // Compatibility mode allows some insecure subresources, such as images, on secure
                // pages on API 21 and later.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            webView.setWebChromeClient(new WebChromeClient() {

                public void onProgressChanged(WebView view, int progress) {

                    // The flag inside injectNativeJs turns every later call into a no-op, so the
                    // script is evaluated at most once per instance, on the first tick above 40.
                    if (progress > 40)
                    {
                        injectNativeJs();
                    }

                    // A full load with no recorded error lets the back key be passed to the page.
                    // The context must be a WebViewActivity, or the cast throws.
                    if (progress >= 100)
                    {
                        if (mLoadError == false)
                        {
                            ((WebViewActivity)context).backJsCallUseH5 = true;
                        }
                    }
                }

                // Page console output goes to logcat with its level, source and line, and super
                // keeps the default handling.
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    Log.d("BusinessWebView", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                    return super.onConsoleMessage(consoleMessage);
                }

                public void onReceivedTitle(WebView view, String title) {

                    super.onReceivedTitle(view, title);
                    Log.d("BusinessWebView1", title);

                    // Below API 23 the page title is checked for common English and Chinese error
                    // words. A match replaces the page with a blank one and records the failure.
                    if (Build.VERSION.SDK_INT < 23) {

                        if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) {

                            view.loadUrl("about:blank");
                            mLoadError = true;
                        }
                    }
                }

                // Returning true promises the WebView an answer; mUploadCallbackAboveL must later
                // get exactly one onReceiveValue call.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    mUploadCallbackAboveL = filePathCallback;
                    checkPermission();
                    return true;
                }

                // The openFileChooser overloads are the hidden hooks that WebView versions before
                // API 21 call; each stores the single-Uri callback and starts the same permission
                // check.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    mUploadMessage = uploadMsg;
                    checkPermission();
                }

                public void openFileChooser( ValueCallback<Uri> uploadMsg,String acceptType) {
                    mUploadMessage = uploadMsg;
                    checkPermission();
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    checkPermission();
                }

            });

            webView.setWebViewClient(new WebViewClient(){

                // URLs with the same origin as the H5 base stay in this WebView (false). Any other
                // URL goes to the system as ACTION_VIEW and true stops the WebView from loading
                // it, even when no activity can open it and the exception is only printed.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (isSameOrigin(NetConst.getBaseH5Url(), url)) {
                        return false;
                    }
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);

                    // The loading overlay spans the page load: onPageStarted shows it and
                    // onPageFinished dismisses it.
                    dismissLoading();
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    super.onPageStarted(view, url, favicon);
                    // An empty string is not valid JSON, so showLoading logs the parse error and
                    // shows the overlay with its hint hidden.
                    showLoading("");
                }

                // Older main-frame error callback: it records the failure, stops the back key from
                // going to the page, and blanks the page on API 23 and below.
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    super.onReceivedError(view, errorCode, description, failingUrl);


                    Log.d("BusinessWebView2", errorCode + "===" + description + "===" + failingUrl);

                    mLoadError = true;
                    ((WebViewActivity)context).backJsCallUseH5 = false;

                    if (Build.VERSION.SDK_INT <= 23) {

                        view.loadUrl("about:blank");
                    }
                }


                // This overload also fires for subresources. The framework's default forwards
                // main-frame errors to the older overload, so the super call keeps that path
                // working on newer releases.
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                    super.onReceivedError(view, request, error);


                    Log.d("BusinessWebView3", request.getRequestHeaders() + "===" + error.getDescription() + "===" + error.getErrorCode());

                }

                // A certificate error is treated as a failed load: the flags are set, a long toast
                // is shown, and a blank page replaces the content.
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                    mLoadError = true;
                    ((WebViewActivity)context).backJsCallUseH5 = false;


                    String toastText = "证书异常";

                    ToastUtil.toastLongMessage(toastText);
                    view.loadUrl("about:blank");
                }
            });

            // Every @JavascriptInterface method of this object becomes callable from page script
            // as window._JSBridge.<method>.
            webView.addJavascriptInterface(this, "_JSBridge");
    }


    /**
     * Opens the picker only if both camera and storage are already granted. Otherwise it asks for
     * both with request code 300 and leaves the pending upload callback unanswered until
     * onInputActionSendPicture(boolean) runs.
     */
    private void checkPermission()
    {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            onInputActionSendPicture();
        }
        else{

        /// Do Request Permission.
            ActivityCompat.requestPermissions(context, new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
        }

    }

    /**
     * Entry point for the permission result: true opens the picker; false answers each pending
     * callback with null and clears it, so the page can open a chooser again.
     */
    public void onInputActionSendPicture(boolean isPermissions) {

        if (isPermissions)
        {
            onInputActionSendPicture();
        }
        else{

            if (mUploadMessage != null)
            {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (mUploadCallbackAboveL != null)
            {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }


    /**
     * Single image selection, with camera capture saved through the named FileProvider authority,
     * portrait orientation and Glide thumbnails. The result comes back to the Activity with
     * FILECHOOSER_RESULTCODE and is expected in resultForSelectPic.
     */
    private void onInputActionSendPicture(){

        Matisse.from(context)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "cn.elbefen.sysdk.uikit.fileprovider"))
                .countable(true)
                .maxSelectable(1)
                .addFilter(new Filter() {

                    @Override
                    protected Set<MimeType> constraintTypes() {
                        // Double-brace initialisation builds an anonymous HashSet subclass holding
                        // JPEG, PNG and GIF.
                        return new HashSet<MimeType>() {{
                            add(MimeType.JPEG);
                            add(MimeType.PNG);
                            add(MimeType.GIF);
                        }};
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {

                        // Returning null gives no IncapableCause, so this filter rejects no item.
                        return null;

                    }
                })
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.87f)
                .imageEngine(new GlideLoadEngine())
                .forResult(FILECHOOSER_RESULTCODE);
    }


    /**
     * Ignores other request codes. Both callback kinds can be answered in one call: with results
     * [u1,u2] the old callback gets u1 and the Lollipop callback gets both. A null array gives
     * null to each, and each callback is cleared after use.
     */
    public void resultForSelectPic(int requestCode,  Uri[] results) {

        if (requestCode == FILECHOOSER_RESULTCODE){

            if (mUploadMessage != null) {

                mUploadMessage.onReceiveValue(results != null && results.length > 0 ? results[0] : null);
                mUploadMessage = null;
            }

            if (null == mUploadCallbackAboveL) {

                return;
            }

            if (results != null) {

                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            }else {

                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }


    /**
     * Request code push uses when it starts a child WebViewActivity for a result.
     */
    public static final int REQ_CODE_OPEN_BRIDGE_PAGE = 0x0021;
    public static final int RESULT_CODE_PREVIOUS_URL = 34;

    // 选择文件的回调
    public static final int FILECHOOSER_RESULTCODE = 1;

    @SuppressLint("NewApi")
    private void injectNativeJs(){

        if (injectNativeJs == false) {

            // Reads the bridge script from the app's assets; if reading fails, readString returns
            // "" and only "javascript:" is evaluated.
            String js = "javascript:" + readString("html/js/Android.js");

            // The store and init calls run only inside this callback, so they execute after the
            // asset script has been evaluated.
            webView.evaluateJavascript(js, new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {

                    // data is concatenated as is: "{\"a\":1}" gives getStore({"a":1}), and a null
                    // field gives getStore(null).
                    webView.evaluateJavascript("window.__JSBridgeGetSystemDefaultInfo.getStore = window.__JSBridgeGetSystemDefaultInfo.getStore("+data+")" , new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.d("devuser:", value == null ? "" : value);
                        }
                    });

                    webView.evaluateJavascript("window.setJSBridge.init()", null);
                }
            });
        }

        // Set outside the if and without waiting for the callback, so later progress ticks never
        // queue a second injection.
        injectNativeJs = true;
    }

    private Activity context(){

        return context;
    }

    public String getBackEventJsCall(){

        return _backEventJsCall;
    }

    /**
     * Bridge calls arrive off the UI thread; posting hands the title change to the Handler's
     * thread.
     */
    @JavascriptInterface
    public void setTitle(String param) {

        final String title = param;
        mHandler.post(new Runnable() {

            public void run() {

                webViewImplement.setTitle(title);
            }
        });
    }

    @JavascriptInterface
    public String getSystemInfo(){

        // Fixed descriptor that tells page script it runs natively on Android and not full screen.
        String systemInfoJson = "{\"terminal\":\"Android\",\"platform\":\"native\",\"fullScreen\":false}";

        return systemInfoJson;
    }


    /**
     * Returns "" when no user is logged in. Otherwise it writes the global file path into the
     * shared user object's baseUrl field before serialising it.
     */
    @JavascriptInterface
    public String getUserInfo(){

        String returString = "";

        UserInfo userInfo = (UserInfo)ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        if (null != userInfo){

            userInfo.baseUrl = ApplicationImpl.getGlobalFilePath();
            returString = GsonUtil.GsonString(userInfo);
        }

        return  returString;
    }


    @JavascriptInterface
    public void push(String params) {

        final String param = params;
        // WebViewImplement.push is called on the bridge thread and gets the first chance to handle
        // the request; only a false result falls through to opening a new WebViewActivity.
        mJsCallPreTime = System.currentTimeMillis();

        if (webViewImplement.push(param) == false){

            mHandler.post(new Runnable(){

                public void run(){

                    try {

                        JSONObject dic = new JSONObject(param);

                        // optString yields "" for a missing key, so the non-null check below
                        // always passes and a page is opened even without a path.
                        String router = dic.optString("path");
                        String store = dic.optString("store");

                        Log.d("devuser->",store);

                        if (router != null) {

                            Intent intent = new Intent(context(), WebViewActivity.class);
                            intent.putExtra(INTENT_EXTRA_KEY_ROUTER, router);
                            intent.putExtra(INTENT_EXTRA_KEY_DATA, store == null ? "" : store);

                            // Starting for a result with REQ_CODE_OPEN_BRIDGE_PAGE lets the host
                            // Activity know when the child page closes.
                            context().startActivityForResult(intent, REQ_CODE_OPEN_BRIDGE_PAGE);
                        }
                    }
                    catch (JSONException e) {

                        e.printStackTrace();
                    }

                }
            });
        }
    }


    @JavascriptInterface
    public void pop(String params) {

        final String param = params;

        mHandler.post(new Runnable() {

            public void run() {
                try {

                    // Script passes the literal text "undefined" when it gives no argument; that
                    // goes straight to pop without parsing.
                    if ("undefined".equals(param)){
                        webViewImplement.pop(param);
                    }
                    else{
                        JSONObject dic =  new JSONObject(param);
                        // {"sceneEvent":"onRevokeComplete","data":"x"} posts MSG_TYPE_REVOKE with
                        // "x" and then pops. Text that is not JSON throws before pop, so the page
                        // stays.
                        String sceneEvent = dic.optString("sceneEvent");
                        if (sceneEvent != null){
                            if (sceneEvent.equals("onMedicalRecordComplete")){
                                EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_PRESCRIBING",""));
                            }else if (sceneEvent.equals("onRevokeComplete")){
                                String data = dic.optString("data");
                                EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_REVOKE",data));
                            }
                        }
                        webViewImplement.pop(param);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @JavascriptInterface
    public void pushHeaderLeftBtn(String params) {

        final String param = params;

        mHandler.post(new Runnable() {

            public void run() {
                webViewImplement.pushHeaderLeftBtn(param);
            }
        });
    }


    @JavascriptInterface
    public void pushHeaderRightBtn(String params) {

        final String param = params;

        mHandler.post(new Runnable() {

            public void run() {
                webViewImplement.pushHeaderRightBtn(param);
            }
        });
    }


    @JavascriptInterface
    public void imageCollectionShow(String params) {

        final String param = params;
        Log.d("WebViewBusiness", "imageCollectionShow -> " + param);

        mHandler.post(new Runnable(){

            public void run()
            {

                try {

                    // Expects {"default":index,"imageList":[urls]}; a missing default becomes
                    // index 0 through optInt.
                    JSONObject arr = new JSONObject(param);

                    int default_ = arr.optInt("default");
                    JSONArray urls = arr.optJSONArray("imageList");

                    ArrayList<String> urlsList = new ArrayList<>();
                    for (int i = 0; i < urls.length(); ++i){

                        urlsList.add(urls.getString(i));
                    }


                    Intent intent = new Intent(context(), ImageViewerActivity.class);
                    intent.putExtra("image_urls", urlsList);
                    intent.putExtra("image_index", default_);
                    context().startActivity(intent);
                }
                catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
    }


    @JavascriptInterface
    public void clearHeaderLeftBtn() {

        mHandler.post(new Runnable() {

            public void run() {
                webViewImplement.clearHeaderLeftBtn();
            }
        });
    }

    @JavascriptInterface
    public void clearHeaderRightBtn() {

        mHandler.post(new Runnable() {

            public void run() {

                webViewImplement.clearHeaderRightBtn();
            }
        });
    }

    @JavascriptInterface
    public void showLoading(String params) {

        final String param = params;
        Log.d("WebViewBusiness", "showLoading -> " + param);

        mHandler.post(new Runnable(){

            @Override
            public void run() {

                String title = null;
                try {
                    JSONObject object = new JSONObject(param);
                    title = object.optString("title");

                } catch (JSONException e) {

                    e.printStackTrace();
                }

                // The overlay is built once: the progress layout is centred in a full-size
                // RelativeLayout.
                if (loadingView == null){

                    View   view = View.inflate(context(), R.layout.dialog_progress_layout, null);
                    loadingView = new RelativeLayout(context());
                    RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    loadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    loadingView.addView(view ,loadParams);
                }

                // Adds the overlay only when it is not attached yet, so repeated calls update
                // nothing and never stack overlays.
                if (loadingView.getParent() == null)
                {
                    TextView textView = (TextView) loadingView.findViewById(R.id.dialog_progress_hint_tv);
                    if (!TextUtils.isEmpty(title)) {

                        textView.setVisibility(View.VISIBLE);
                        textView.setText(title);
                    }else{

                        textView.setVisibility(View.GONE);
                        textView.setText("");
                    }

                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // The decor view is cast to FrameLayout so that the overlay covers the whole
                    // window, including the header.
                    FrameLayout decor = (FrameLayout) context.getWindow().getDecorView();
                    decor.addView(loadingView, param);
                }
            }
        });
    }

    @JavascriptInterface
    public void dismissLoading() {

        // Posted like showLoading, so shows and dismisses take effect on the Handler's thread in
        // the order they were called.
        mHandler.post(new Runnable(){

            @Override
            public void run() {

                FrameLayout decor = (FrameLayout) context.getWindow().getDecorView();
                decor.removeView(loadingView);
            }
        });
    }


    /**
     * Stores {"key","value"}, and when lifetime is positive also stores key+"_lifetime" holding
     * the expiry: with a current time of 1000 and a lifetime of 500 the stored text is "1500". A
     * zero, negative or missing lifetime writes no expiry and leaves any earlier expiry entry in
     * place.
     */
    @JavascriptInterface
    public void persistence_save(String params) {

        final String param = params;

        try {

            JSONObject obj = new JSONObject(param);
            String key = obj.optString("key");
            String value = obj.optString("value");

            long lifetime = 0;
            if (obj.has("lifetime")){

                lifetime = obj.optLong("lifetime");
            }

            WebViewBridgeProfile.get().persistence_save(context(), key, value);

            if (lifetime > 0){

                // The current time comes from TimeUtil as a string and is parsed, so the lifetime
                // must use the same unit.
                String skew = String.valueOf(Long.parseLong(TimeUtil.currentTimeMillons()) + lifetime);
                WebViewBridgeProfile.get().persistence_save(context(), key + "_lifetime", skew);
            }

            Log.d("devuser", "save -> key:" + key + ", value:" + value +"lifetime:" + lifetime);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * A stored "abc" under key "k" returns {"k":"abc"}, and a missing or empty value returns "{}".
     * Text that is not JSON leaves the result null.
     */
    @JavascriptInterface
    public String persistence_get(String params) {

        final String param = params;
        String value = null;
        try {

            JSONObject obj = new JSONObject(param);
            String key = obj.optString("key");
            value = WebViewBridgeProfile.get().persistence_get(context(), key);

            if (value == null || value.length() == 0){

                value = "{}";
            }
            else{

                value = new JSONObject().put(key, value).toString();
            }


            String lifeValue = WebViewBridgeProfile.get().persistence_get(context(),key + "_lifetime");
            // Expiry check: with a stored expiry of 1500 and a current time of 1600 the result
            // becomes "{}" and the value is overwritten with "", but the expiry entry itself is
            // kept.
            if (lifeValue.length() > 0){

                long curr = Long.parseLong(TimeUtil.currentTimeMillons());
                long deadlife = Long.parseLong(lifeValue);

                if (curr > deadlife){

                    value = "{}";
                    WebViewBridgeProfile.get().persistence_save(context(), key, "");
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return  value;
    }

    /**
     * Removes only the key itself; an expiry stored under key+"_lifetime" is left.
     */
    @JavascriptInterface
    public void persistence_delete(String params) {

        final String param = params;

        try {

            JSONObject obj = new JSONObject(param);

            WebViewBridgeProfile.get().persistence_delete(context(), obj.optString("key"));
        }
        catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * The cache_ methods take no Context, unlike the persistence_ methods, and store the value
     * text as given.
     */
    @JavascriptInterface
    public void cache_save(String params) {

        final String param = params;

        try {

            JSONObject obj = new JSONObject(param);

            WebViewBridgeProfile.get().cache_save(obj.optString("key"), obj.optString("value"));
        }
        catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns the stored text as is, without a JSON wrapper; parse failures return null.
     */
    @JavascriptInterface
    public String cache_get(String params) {

        final String param = params;
        String value = null;

        try {

            JSONObject obj = new JSONObject(param);

            value = WebViewBridgeProfile.get().cache_get(obj.optString("key"));
        }
        catch (JSONException e) {

            e.printStackTrace();
        }

        return  value;
    }

    @JavascriptInterface
    public void cache_delete(String params) {

        final String param = params;

        try {

            JSONObject obj = new JSONObject(param);
            WebViewBridgeProfile.get().cache_delete(obj.optString("key"));
        }
        catch (JSONException e) {

            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void storeEvent(String params) {

    }

    @JavascriptInterface
    public void changeHeaderColor(String params) {

        final String param = params;
        mHandler.post(new Runnable() {

            public void run() {

                webViewImplement.changeHeaderColor(param);
            }
        });
    }

    /**
     * Only the exact string "0" is dropped, so a zero badge is never forwarded. A null argument
     * throws before anything is posted.
     */
    @JavascriptInterface
    public void setRightHeaderBadge(final String prarams) {

        if(!prarams.equals("0")) {
            mHandler.post(new Runnable() {

                public void run() {

                    webViewImplement.setRightHeaderBadge(prarams);
                }
            });
        }
    }

    /**
     * Routing runs on the Handler's thread, because several targets start activities or touch the
     * WebView.
     */
    @JavascriptInterface
    public void pushNative(final String prarams) {

        mHandler.post(new Runnable() {
            public void run() {

                nativeRoute(prarams);
            }
        });

    }

    @JavascriptInterface
    public void showToast(String params) {


        final String param = params;

        mHandler.post(new Runnable(){
            @Override
            public void run() {
                {
                    try {
                        JSONObject object = new JSONObject(param);
                        // text is required: getString throws when it is missing, and the toast is
                        // skipped. duration is read as text and parsed to an int before it is
                        // passed to Toast.
                        String text = object.getString("text");
                        int duration = 1000;
                        if (object.has("duration")) {

                            duration = Integer.parseInt(object.getString("duration"));
                        }
                        Toast.makeText(context(), text, duration).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void addHeaderSearchView(String params){

    }

    @JavascriptInterface
    public void removeHeaderSearchView(String params){

    }

    @JavascriptInterface
    public void log(String params) {

        final String param = params;
        {
            Log.d("CrossBusiness:jsLog->", param);
        }
    }

    /**
     * Dispatches on the exact "router" value; unknown values do nothing and a missing key throws,
     * which is only printed. Most routes read their arguments from the nested "param" object.
     */
    private void nativeRoute(String prarams) {

        try {

            JSONObject object = new JSONObject(prarams);
            String route = object.getString("router");

            Log.d("当前正在进行1",route);

            if (route.equals("SceneInterrogation")) {

                // The raw bridge text and the hosting activity travel in the event, so a
                // subscriber can parse the rest itself.
                EventBus.getDefault().post(new NotifyEvent("MSG_OPEN_CHAR_ROOM_ACTIVITY", new NotifyEventContentObject((WebViewActivity) context, prarams)));
            }else if (route.equals("SceneWebView")){
                String uri = object.getJSONObject("param").getString("uri");
                PdfActivity.startActivity(context(),uri);
            }else if (route.equals("SceneLogin")){
                // The login scene is not handled here.
            }
            else if (route.equals("ScenePatientPriceSetting")){
                String patientId = object.getJSONObject("param").getString("patientId");
                EventBus.getDefault().post(new NotifyEvent("MSG_OPEN_TELETEXT_PRICE_ACTIVITY",patientId));
            }else if (route.equals("SceneGoodDetail")){
                String productId = object.getJSONObject("param").getString("productId");
                EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_OPEN_MALL_DETAIL", productId));
            }else if (route.equals("SenceFaceVerify")){
                // Face verification gets the activity, this WebView and the Handler, so its result
                // can be delivered back to the page.
                FraceTimeUtils.getList(context,webView,mHandler,0);
            } else if (route.equals("SenceSelectVideo")){
                Log.d("当前正在进行", "jjjjjjj");
                startVideo();
            } else if (route.equals("SencePlayVideo")){
                Log.d("正在进行点击3",""+ object);
                // getString on a nested object returns its JSON text, so the listener receives the
                // "param" object serialised as a string.
                String JsonVideo = object.getString("param");
                Log.d("正在进行点击2",""+JsonVideo);
                playVideo(JsonVideo);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }


    /**
     * Without a registered static listener the request is dropped.
     */
    public void playVideo(String jsonVideo) {

        if (mOnVideoPlayH5Listener != null) {

            mOnVideoPlayH5Listener.onVideoPlayH5(context, jsonVideo);
        }
    }

    public  void startVideo(){

        // Keeps this WebView in a static holder so the later static setOnVideo call can deliver
        // the chosen video to it.
        WebVideUtils.webView = webView;
        if (mOnVideoListener !=null){
            mOnVideoListener.onVideo(context);
        }
    }
    /**
     * Static listeners are shared by every instance; the last setter wins.
     */
    private static OnVideoListener mOnVideoListener;
    private static OnVideoPlayH5Listener mOnVideoPlayH5Listener;

    /**
     * Calls the finish listener first, then fires onShortVideo on the stored WebView. JsonVideo is
     * spliced in as is: {"id":1} gives createEvent('onShortVideo',false,false,{"id":1})(). Nothing
     * is sent when no WebView has been stored.
     */
    public static void setOnVideo (String JsonVideo, onFinishListener monFinishListener){
        if (monFinishListener != null){
            monFinishListener.onFinish();
        }
        if (WebVideUtils.webView != null ){
            WebVideUtils.webView.evaluateJavascript("window.JSBridge.utils.createEvent('onShortVideo',false,false," +  JsonVideo  + ")()", null);
        }
    }
    public interface  onFinishListener{
        void onFinish();
    }
    public static void setOnVideoListener(OnVideoListener listener) {
        mOnVideoListener = listener;
    }

    public interface OnVideoListener {
        void onVideo(Context context);
    }

    public static void setOnVideoPlayH5Listener(OnVideoPlayH5Listener listener) {
        mOnVideoPlayH5Listener = listener;
    }

    public interface OnVideoPlayH5Listener {
        void onVideoPlayH5(Context context, String params);
    }




    /**
     * Copies the asset in 1024-byte chunks and decodes it with the platform's default charset. It
     * returns "" when opening or reading fails.
     */
    public String readString(String fileName) {

        String jsStr = "";
        try {

            InputStream in = context.getAssets().open(fileName);
            byte[] buff = new byte[1024];
            ByteArrayOutputStream fromFile = new ByteArrayOutputStream();

            int numRead;
            while ((numRead = in.read(buff)) > 0) {

                fromFile.write(buff, 0, numRead);
            }
            jsStr = fromFile.toString();
            in.close();
            fromFile.close();
        }
        catch (IOException e) {

            e.printStackTrace();
        }

        return jsStr;
    }

    /**
     * 在 H5 返回到当前页时候注入 js，触发 onViewResume 事件
     *
     * @param params 返回来源，作为 backfrom 传给 H5
     */
    @SuppressLint("NewApi")
    public void onReVisibleController(String params) {

        // params is wrapped in single quotes inside a script object literal: "pay" gives
        // {"backfrom":'pay'}. This is valid script, but not strict JSON.
        String datajson = "{\"backfrom\":'%s'}";
        datajson = String.format(datajson, params);


        Log.d("devuser", "pop from url-> " + datajson);

        String resumeCallback = "javascript:window.JSBridge.utils.createEvent('onViewResume',false,false,%s)()";
        resumeCallback = String.format(resumeCallback, datajson);

        Log.d("devuser", "json->" + resumeCallback);

        // The event is evaluated directly in the page; the callback only logs what the expression
        // returned.
        webView.evaluateJavascript(resumeCallback, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

                Log.d("devuser", "javascript:window.JSBridge.utils.createEvent (onViewResume)->" + value);
            }
        });
    }

    /**
     * The WebView is detached from its parent before it is stopped, cleared, blanked and
     * destroyed. Any exception during teardown is ignored.
     */
    public void free() {

        if (webView != null) {

            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {

                parent.removeView(webView);
            }

            try {

                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.loadUrl("about:blank");
                webView.removeAllViews();
                webView.destroy();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Converts dp to pixels with rounding: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int px(float dpValue) {

        final float scale = context().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
