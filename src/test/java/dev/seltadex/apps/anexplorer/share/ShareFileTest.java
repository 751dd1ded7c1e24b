/*
 * Writes a file whose name contains a space into a fresh temporary folder and builds an Entity
 * from its file uri. It checks the entity's name, size and type, and that reading the returned
 * content uri yields exactly the written bytes.
 */
package dev.seltadex.apps.anexplorer.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import dev.seltadex.apps.anexplorer.share.base.Entity;

/**
 * Sharing a file: a file: uri becomes a content uri of the share FileProvider (authority
 * ...free.share.files), which the content resolver opens to the file's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFileTest {

    @Test
    public void sharedFileResolvesToTheSameBytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The space in the name checks that mName comes back as the plain file name, not escaped.
        File file = new File(Files.createTempDirectory("share").toFile(), "note one.txt");
        byte[] bytes = "shared through the FileProvider".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);

        Entity entity = new Entity(context, Uri.fromFile(file), null);

        assertTrue(entity.mOk);
        assertEquals("content", entity.uri.getScheme());
        assertEquals("dev.seltadex.apps.anexplorer.free.share.files", entity.uri.getAuthority());
        assertEquals("note one.txt", entity.mName);
        assertEquals(bytes.length, entity.mSize);
        assertEquals("text/plain", entity.mType);
        try (InputStream in = context.getContentResolver().openInputStream(entity.uri)) {
            // One byte more than expected is requested, so a stream holding extra data would show
            // up as n larger than the written length.
            byte[] read = new byte[bytes.length + 1];
            int n = in.read(read);
            assertEquals(bytes.length, n);
            assertArrayEquals(bytes, java.util.Arrays.copyOf(read, n));
        }
    }
}
