package cn.elbefen.framework.utils;

import android.webkit.WebView;

/**
 * The page that asked to pick a short video (bridge route SenceSelectVideo); the chosen video is
 * handed back to it as the onShortVideo event.
 */
public class WebVideUtils {
    public static WebView webView;
}
