// Stand-in for android-pdf-viewer's (com.github.barteksc) OnErrorListener: the PDF could not be
// opened. Only what the app calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
