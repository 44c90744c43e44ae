// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer): shows one page of a
// PDF file, drawn by Android's PdfRenderer to the view's width.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private Bitmap mPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Renders the page; a file that cannot be read, or a renderer the device lacks, leaves the view
     * empty.
     */
    private void load(File file, int pageNumber) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
             PdfRenderer.Page page = renderer.openPage(pageNumber)) {
            mPage = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            mPage.eraseColor(Color.WHITE);
            page.render(mPage, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (Exception | LinkageError e) {
            Log.e("PDFView", "cannot render " + file, e);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPage != null) {
            int height = getWidth() * mPage.getHeight() / mPage.getWidth();
            canvas.drawBitmap(mPage, null, new Rect(0, 0, getWidth(), height), null);
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * The page is drawn as PdfRenderer draws it, so this changes nothing.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /**
         * One page is shown, so there is no space between pages to set.
         */
        public Configurator spacing(int spacing) {
            return this;
        }

        public void load() {
            PDFView.this.load(file, defaultPage);
        }
    }
}
