// Stand-in for android-pdf-viewer's page-change listener (not served): called with the zero-based page and the page count.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
