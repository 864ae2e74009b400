package cn.elbefen.framework.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.framework.R;
import cn.elbefen.framework.utils.FraceTimeUtils;
import cn.elbefen.uikit.BaseActivity;

/**
 * Runs one face-verification flow: loads the flow's address (extra "url") from
 * FraceTimeUtils.getFace. The flow ends when it returns to its redirect address (face://.../realBack,
 * also delivered to this activity through its intent filter, or the address given for the
 * FACE_TECENT_CLOUD_H5 route) or when the user leaves the page; then the result is polled with
 * FraceTimeUtils.getFaceTtile, which hands it to whoever started the verification, and the
 * activity closes.
 */
public class H5Activity extends BaseActivity {

    public static final String EXTRA_URL = "url";

    /** Redirect address of the FACE_TECENT_CLOUD_H5 route (see FraceTimeUtils.switchPayTencent). */
    private static final String WEICHAT_REDIRECT_HOST = "www.baidu.com";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    /** True while the result poll runs; a second back then closes without waiting. */
    private boolean mChecking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        setTitle(getString(R.string.face_verify_title));
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.h5_progress);
        mWebView = (WebView) findViewById(R.id.h5_web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (getIntent().getData() != null && "face".equalsIgnoreCase(getIntent().getData().getScheme())) {
            // The face scheme came back from another app while no flow page was open here.
            checkResult();
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, getString(R.string.face_verify_no_url), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!handleUrl(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * True when the address is not for the page: the redirect that ends the flow, or another
     * app's scheme (the verification may continue in that app and come back through the face
     * scheme).
     */
    private boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if ("face".equals(scheme) || WEICHAT_REDIRECT_HOST.equalsIgnoreCase(uri.getHost())) {
            checkResult();
            return true;
        }
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.face_verify_no_app), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The face scheme comes back here when the flow ran in another app.
        if (intent != null && intent.getData() != null && "face".equalsIgnoreCase(intent.getData().getScheme())) {
            checkResult();
        }
    }

    private void checkResult() {
        if (mChecking) {
            return;
        }
        mChecking = true;
        FraceTimeUtils.getFaceTtile(this, new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mChecking) {
            super.onBackPressed();
        } else if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // Leaving the page ends the flow too; the poll reports whether it passed.
            checkResult();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
