// Stand-in for android-pdf-viewer's (com.github.barteksc) OnPageErrorListener: one page could not
// be rendered. Only what the app calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
