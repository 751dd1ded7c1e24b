/*
 * Robolectric tests of PdfViewerActivity opening PDFs built on the fly with PDFBox, with the
 * platform renderer replaced by ShadowPdfRenderer through @Config. Helpers write a PDF into the
 * app's files folder, start the viewer with an ACTION_VIEW intent on its file URI, find a dialog's
 * text field and format the expected page-count subtitle. One test checks page count, adapter size
 * and a drawn pixel; the other enters a wrong then the right password in the prompt dialogs.
 */
package dev.seltadex.apps.anexplorer.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import dev.seltadex.apps.anexplorer.free.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class PdfViewerActivityTest {

    // Up to 500 rounds of 20 ms, about ten seconds; on timeout it simply returns and the next
    // assertion reports the failure.
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Writes a PDF of [pages] pages, each with a black square; with a user password when given. */
    private static Uri writePdf(String name, int pages, String password) throws Exception {
        // Each test passes its own file name, so files from different tests never collide.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(PDRectangle.A6);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // The rectangle spans the whole media box and fill uses PDF's default black,
                    // so every page is solid black.
                    content.addRect(0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
                    content.fill();
                }
            }
            if (password != null) {
                // "owner" is the owner password and the given one the user password, so opening
                // the file requires the latter.
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", password, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                document.protect(policy);
            }
            document.save(file);
        }
        return Uri.fromFile(file);
    }

    private static PdfViewerActivity open(Uri uri) {
        return Robolectric.buildActivity(PdfViewerActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
    }

    // Depth-first search returning the first EditText found, or null when the tree holds none.
    private static EditText findInput(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findInput(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String pageCount(PdfViewerActivity activity, int count) {
        // count both selects the plural form and fills its placeholder, matching how the subtitle
        // is formatted.
        return activity.getResources().getQuantityString(R.plurals.pdf_page_count, count, count);
    }

    @Test
    public void aPdfOpensWithItsPageCountAndPages() throws Exception {
        PdfViewerActivity activity = open(writePdf("three.pdf", 3, null));

        assertEquals(3, activity.getTotalPageCount());
        assertEquals(pageCount(activity, 3), String.valueOf(activity.getSupportActionBar().getSubtitle()));
        assertEquals(3, activity.getPdfView().getAdapter().getItemCount());
        // The first page is drawn into its view: the black square fills it.
        ImageView first = (ImageView) activity.getPdfView().getLayoutManager().findViewByPosition(0);
        // Rendering happens off the main thread, so the test waits until the page view holds a
        // bitmap.
        await(() -> ((BitmapDrawable) first.getDrawable()).getBitmap() != null);
        Bitmap page = ((BitmapDrawable) first.getDrawable()).getBitmap();
        // The centre pixel must be black because the square covers the whole page.
        assertEquals(Color.BLACK, page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
    }

    @Test
    public void aWrongPasswordAsksAgainAndTheRightOneOpens() throws Exception {
        PdfViewerActivity activity = open(writePdf("locked.pdf", 2, "secret"));
        // Opening an encrypted file shows a password prompt and no pages yet.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(0, activity.getTotalPageCount());

        findInput(prompt.getWindow().getDecorView()).setText("wrong");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A wrong password dismisses the first prompt and shows a new dialog, not the same one
        // again.
        assertNotSame(prompt, again);
        assertTrue(again.isShowing());
        EditText input = findInput(again.getWindow().getDecorView());
        // The new prompt's field carries the wrong-password message as its error.
        assertEquals(activity.getString(R.string.pdf_wrong_password), String.valueOf(input.getError()));
        assertEquals(0, activity.getTotalPageCount());

        input.setText("secret");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With the right password the prompt closes and both pages load.
        assertFalse(again.isShowing());
        assertEquals(2, activity.getTotalPageCount());
        assertEquals(pageCount(activity, 2), String.valueOf(activity.getSupportActionBar().getSubtitle()));
    }
}
