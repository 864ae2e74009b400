/*
 * Picks one of two display paths in onCreate: a ".pdf" path or a content or file scheme goes to
 * loadPdf, anything else to loadWeb. loadPdf reads all bytes on a worker thread through read,
 * which uses the content resolver or the app's shared OkHttp client, then posts the result to the
 * main thread to render it or show the error text. mDestroyed, set in onDestroy, keeps that posted
 * step from touching views after the screen is gone. Back walks the web view's history before
 * closing.
 */
package cn.elbefen.framework.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.framework.R;
import cn.elbefen.uikit.BaseActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows a document the page asks for (bridge route SceneWebView): an address whose path ends in
 * ".pdf" is fetched with the app's HTTP client (or read, for a content or file uri) and shown in
 * the PDF view; any other address is opened in a web view.
 */
public class PdfActivity extends BaseActivity {

    public static final String EXTRA_URI = "uri";

    private PDFView mPdfView;
    private WebView mWebView;
    private ProgressBar mProgress;
    private TextView mError;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDestroyed = false;

    public static void startActivity(Context context, String uri) {
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        // A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        setTitle(getString(R.string.pdf_title));
        mPdfView = (PDFView) findViewById(R.id.pdf_view);
        mWebView = (WebView) findViewById(R.id.pdf_web_view);
        mProgress = (ProgressBar) findViewById(R.id.pdf_progress);
        mError = (TextView) findViewById(R.id.pdf_error);

        String uri = getIntent().getStringExtra(EXTRA_URI);
        // A null or empty address shows the error text and loads nothing.
        if (TextUtils.isEmpty(uri)) {
            showError();
            return;
        }
        Uri parsed = Uri.parse(uri);
        String path = parsed.getPath() == null ? "" : parsed.getPath().toLowerCase();
        if (path.endsWith(".pdf") || "content".equals(parsed.getScheme()) || "file".equals(parsed.getScheme())) {
            loadPdf(parsed);
        } else {
            loadWeb(uri);
        }
    }

    private void loadWeb(String url) {
        mPdfView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this web view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Anything under 100 shows the bar, so it comes back when the next page starts
                // loading.
                mProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty title leaves the current one, initially pdf_title, in place.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        mWebView.loadUrl(url);
    }

    private void loadPdf(final Uri uri) {
        mWebView.setVisibility(View.GONE);
        mPdfView.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        // Reading runs off the main thread; network I/O on the main thread throws
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    data = read(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final byte[] result = data;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both this check and onDestroy run on the main thread, so a load
                        // finishing after the screen closes never touches its views.
                        if (mDestroyed) {
                            return;
                        }
                        mProgress.setVisibility(View.GONE);
                        if (result == null) {
                            showError();
                            return;
                        }
                        // The whole document is held in memory and opens on its first page;
                        // rendering errors from the library also show the error text.
                        mPdfView.fromStream(new ByteArrayInputStream(result))
                                .defaultPage(0)
                                .onError(new OnErrorListener() {
                                    @Override
                                    public void onError(Throwable t) {
                                        showError();
                                    }
                                })
                                .load();
                    }
                });
            }
        }, "PdfActivity-load").start();
    }

    /** The document's bytes, or null when the server answers with an error. */
    private byte[] read(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        // Local content and file uris are read through the content resolver rather than over HTTP.
        if ("content".equals(scheme) || "file".equals(scheme)) {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                return readAll(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        Request request = new Request.Builder().url(uri.toString()).build();
        // execute blocks the worker thread until the response headers arrive.
        Response response = ApplicationImpl.getIApplication().getNetService().getOkHttpClient().newCall(request).execute();
        try {
            // Any non-2xx status or a missing body yields null.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().bytes();
        } finally {
            // Closing in finally releases the response on every outcome, including the early null
            // return.
            response.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 8 KB chunks until read reports end of stream with -1.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void showError() {
        // Called both for a missing address and for a failed PDF load; it leaves the web view's
        // visibility alone.
        mProgress.setVisibility(View.GONE);
        mPdfView.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history only while the web view is the one shown.
        if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Set first, so a result posted while the document was being read is dropped rather than
        // drawn into destroyed views.
        mDestroyed = true;
        mWebView.destroy();
        super.onDestroy();
    }
}
