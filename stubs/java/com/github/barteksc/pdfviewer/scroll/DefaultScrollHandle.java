// Stand-in for android-pdf-viewer's scroll handle (not served): a plain object the configurator accepts; nothing is drawn.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    private final Context context;

    public DefaultScrollHandle(Context context) {
        this.context = context;
    }
}
