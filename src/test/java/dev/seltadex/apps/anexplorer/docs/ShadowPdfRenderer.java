/*
 * The renderer shadow keeps the loaded PDDocument; each page shadow finds its owner through
 * Shadow.extract on the real renderer and draws from that same document, so closing the renderer
 * closes what its pages render from. The one-argument constructor loads with an empty password;
 * the SDK 35 one passes LoadParams' password, or empty when it is null. openPage checks the index
 * and builds a real Page by reflection, and that constructor call is routed into ShadowPage.
 */
package dev.seltadex.apps.anexplorer.docs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Stands in for the device's PDF engine (android.graphics.pdf.PdfRenderer, pdfium underneath),
 * which Robolectric can't run: Apache PDFBox opens the document from the descriptor, counts its
 * pages, refuses a missing or wrong password with SecurityException as the platform does, and
 * draws a page into the bitmap.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * Passed to the Page constructor so the page shadow can reach this shadow.
     */
    @RealObject private PdfRenderer realRenderer;
    /**
     * Set by either constructor; null until then.
     */
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        load(input, "");
    }

    @Implementation(minSdk = 35)
    protected void __constructor__(ParcelFileDescriptor input, LoadParams params) throws IOException {
        load(input, params.getPassword() == null ? "" : params.getPassword());
    }

    private void load(ParcelFileDescriptor input, String password) throws IOException {
        // The descriptor stays open (the caller closes it); the file is read from its start.
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        // The whole file goes into one buffer sized by the channel, read with positional reads
        // that leave the descriptor's own offset untouched.
        ByteBuffer bytes = ByteBuffer.allocate((int) channel.size());
        // Each read fills from the buffer's position, used as the file offset, until the buffer is
        // full or a read returns nothing.
        while (bytes.hasRemaining() && channel.read(bytes, bytes.position()) > 0) { }
        try {
            document = Loader.loadPDF(bytes.array(), password);
        } catch (InvalidPasswordException e) {
            // The PDFBox exception is kept as the cause.
            throw new SecurityException("Password required or incorrect password.", e);
        }
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Valid indices run from 0 to count minus 1, so for three pages index 3 is refused.
        if (index < 0 || index >= document.getNumberOfPages()) throw new IllegalArgumentException("Invalid page index");
        // Robolectric routes this constructor call to ShadowPage's __constructor__.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }

    /** A page of the document: its size in points, drawn scaled to the bitmap's width. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument document;
        private int index;
        private int width;
        private int height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            ShadowPdfRenderer owner = Shadow.extract(renderer);
            this.document = owner.document;
            this.index = index;
            // Sizes are in points from the crop box, truncated: an A6 page of about 297.64 by
            // 419.53 points becomes 297 by 419.
            PDRectangle box = document.getPage(index).getCropBox();
            width = (int) box.getWidth();
            height = (int) box.getHeight();
        }

        @Implementation protected int getIndex() { return index; }
        @Implementation protected int getWidth() { return width; }
        @Implementation protected int getHeight() { return height; }
        /**
         * Nothing to release: the document belongs to the renderer.
         */
        @Implementation protected void close() { }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            // Only the bitmap's width sets the scale, e.g. a 594-pixel bitmap over a 297-point
            // page renders at 2.0.
            BufferedImage image = new PDFRenderer(document).renderImage(index, destination.getWidth() / (float) width);
            // Rounding can make the rendered image and the bitmap differ by a pixel, so the copy
            // covers their overlap from the top-left corner.
            int w = Math.min(image.getWidth(), destination.getWidth());
            int h = Math.min(image.getHeight(), destination.getHeight());
            // getRGB packs ARGB ints the same way setPixels expects, with row stride w.
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            destination.setPixels(pixels, 0, w, 0, 0, w, h);
        }
    }
}
