/*
 * Registers a test content provider under the authority test.media that answers every query and
 * open with one file. It then points ContentWebServer at a free port and builds a stream URI
 * through MediaHelper, which brings the server up. The URI is fetched over loopback HTTP twice:
 * once whole, expecting 200 and all ten bytes, and once with a Range header, expecting 206 with
 * the matching Content-Range and slice. The provider reads the static media field, so the test
 * must set it before any request.
 */
package dev.seltadex.apps.anexplorer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ContentWebServer;
import unnamed.MediaHelper;

@RunWith(RobolectricTestRunner.class)
public class ContentWebServerTest {
    /**
     * Static because Robolectric creates the provider instance itself; the test assigns it before
     * the provider is built or queried.
     */
    static File media;

    /** A provider that hands out one file, as a media or documents provider would. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row of name and size regardless of uri, projection or selection.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{media.getName(), media.length()});
            return cursor;
        }
        /**
         * Every uri opens the same file read-only; the mode argument is ignored.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(media, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Collects the body until read signals end of stream with -1, then decodes it as UTF-8.
     */
    private static String read(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void streamsAContentUriAndItsRanges() throws Exception {
        media = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        Files.write(media.toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildContentProvider(MediaProvider.class).create("test.media");
        // Binding to port 0 lets the OS pick a free port; the socket closes at the end of the
        // block so the server can bind that port itself.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            ContentWebServer.PORT = free.getLocalPort();
        }
        // Building a stream uri brings the stream server up on its port.
        Uri stream = MediaHelper.buildStreamUri(Uri.parse("content://test.media/audio/song.mp3"), "audio/mpeg", false);
        assertTrue(ContentWebServer.enabled);
        // Without a site-local address here the built uri is relative: its path is asked of loopback.
        String url = "http://127.0.0.1:" + ContentWebServer.PORT + "/" + stream.getEncodedPath().replaceFirst("^/", "") + "?" + stream.getEncodedQuery();
        HttpURLConnection whole = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, whole.getResponseCode());
        assertEquals("0123456789", read(whole));

        HttpURLConnection range = (HttpURLConnection) new URL(url).openConnection();
        // Byte ranges are inclusive at both ends, so 2-5 selects four bytes, offsets 2 through 5
        // of "0123456789". That gives the body "2345", with the total length 10 after the slash in
        // Content-Range.
        range.setRequestProperty("Range", "bytes=2-5");
        assertEquals(206, range.getResponseCode());
        assertEquals("bytes 2-5/10", range.getHeaderField("Content-Range"));
        assertEquals("2345", read(range));
    }
}
