package dev.seltadex.apps.anexplorer.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import dev.seltadex.apps.anexplorer.free.R;

@RunWith(RobolectricTestRunner.class)
public class TextViewerActivityTest {

    /**
     * Polls up to 500 times, each time sleeping 20 ms and then running the queued main-looper
     * tasks, so it gives up after about 10 s without failing; the assertions that follow each call
     * are what report a timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void textFileOpensAndAnEditIsSaved() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        // setup() takes the activity through create, start and resume, which is what begins
        // loading the intent's data.
        TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        // The edit must come after the loaded text reaches noteView, or the edit would race the
        // load.
        await(() -> "hello".equals(activity.noteView.getText().toString()));
        assertEquals("hello", activity.noteView.getText().toString());

        activity.noteView.setText("hello world");
        // Waiting on isModified waits for the write, since the flag is cleared only by a save that
        // succeeds (the read-only test shows it stays set on failure).
        activity.save(false);
        await(() -> !activity.isModified());
        assertFalse(activity.isModified());
        // Reading the bytes back proves the text reached the file, not just that the flag changed.
        assertEquals("hello world", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** A provider that lets its documents be read but not written. */
    public static class ReadOnlyProvider extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Any mode other than exactly "r" (for example "w", "wt" or "rw") throws
            // FileNotFoundException, which is the failure the save path meets.
            if (!"r".equals(mode)) throw new FileNotFoundException("Read-only: " + uri);
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The remaining members are stubs, because the test only opens files through this
         * provider.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aReadOnlyDocumentGivesTheSaveError() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locked.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // Registers the provider under authority test.readonly, so the content resolver routes the
        // intent's URI to it.
        Robolectric.setupContentProvider(ReadOnlyProvider.class, "test.readonly");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://test.readonly/locked.txt"));
        TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        await(() -> "hello".equals(activity.noteView.getText().toString()));

        activity.noteView.setText("hello world");
        activity.save(false);
        // Waits on a toast rather than on isModified, because a failed save leaves the flag set
        // and that wait would only time out.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the prefix is checked, so the toast may carry more text after the error string.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.error_unable_to_save)));
        assertTrue(activity.isModified());
        // The file still holds the original text, so the refused write changed nothing.
        assertEquals("hello", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
