package com.zzhoujay.richtext;

// Stand-in for RichText (com.zzhoujay.richtext), which no registry here serves. The app only calls
// clear(Context) when the mall detail view leaves the window; its HTML goes into TextViews through
// Html.fromHtml directly, so this stand-in holds no per-context state and clear releases nothing.

import android.content.Context;

public class RichText {

    private RichText() {
    }

    public static void clear(Context context) {
    }
}
