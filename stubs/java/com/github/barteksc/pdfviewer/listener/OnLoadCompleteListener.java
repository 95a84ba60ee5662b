// Stand-in for android-pdf-viewer's load-complete listener (not served): called with the number of pages once the document is read.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
