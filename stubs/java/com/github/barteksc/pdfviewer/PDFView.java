// Stand-in for android-pdf-viewer's PDFView (not served): opens the PDF, counts its pages with iText, shows "page N of M" as text; no rendering.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.InputStream;

public class PDFView extends TextView {

    private int CurrentPage = 0;
    private int PageCount = 0;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(null, stream);
    }

    public class Configurator {
        private final File file;
        private final InputStream stream;
        private int defaultPage = 0;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file, InputStream stream) {
            this.file = file;
            this.stream = stream;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        /**
         * Swipe, orientation, annotation and scroll-handle settings are ignored here; the real
         * configurator applies them to rendering.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        // Reads the document, keeps the page asked for (inside the document), then calls the listeners
        public void load() {
            PdfReader reader = null;
            try {
                // The document is read on the calling thread; the real load decodes in the
                // background and calls the listeners later.
                reader = (file != null) ? new PdfReader(file.getAbsolutePath()) : new PdfReader(stream);
                PageCount = reader.getNumberOfPages();
            } catch (Exception e) {
                // A failure is only printed here; the real library reports it through an error
                // listener.
                System.out.println("PDFView load error: " + e.getMessage());
                PageCount = 0;
                CurrentPage = 0;
                setText("");
                return;
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
            CurrentPage = Math.max(0, Math.min(defaultPage, PageCount - 1));
            setText("page " + (CurrentPage + 1) + " of " + PageCount);
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(PageCount);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(CurrentPage, PageCount);
            }
        }
    }
}
