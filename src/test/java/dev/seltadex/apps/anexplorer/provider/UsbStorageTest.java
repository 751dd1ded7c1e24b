/*
 * Formats a FAT32 image file with mkfs.fat and lets the storage-root scan pick it up as a USB
 * root. It then creates a document there through DocumentsContract, and edits and saves the
 * document in TextViewerActivity. Finally it checks the bytes twice: once by opening the image
 * anew with libaums, and once by reading the document back through the content resolver. Loading
 * and saving finish asynchronously, so await polls between steps and idles the main looper.
 */
package dev.seltadex.apps.anexplorer.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import dev.seltadex.apps.anexplorer.docs.TextViewerActivity;
import unnamed.RootInfo;
import unnamed.StorageRoot;

/**
 * USB storage over libaums, the device being a FAT32 disk image (made by Debian's mkfs.fat): a
 * text saved in the text viewer through the USB provider lands in the image and reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbStorageTest {

    /**
     * Polls up to 200 times at 20 ms each, so about four seconds at most, and idles the main
     * looper after each sleep so posted callbacks run. On timeout it returns silently, which
     * leaves the caller's next assertion to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void textSavedOnTheStickLandsInItsImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getFilesDir(), "usb-images/stick.img");
        image.getParentFile().mkdirs();
        // Needs the host's mkfs.fat at /usr/sbin, and 40000 is the block count passed to it.
        // Stderr is merged into stdout so that the tool's output becomes the assertion message
        // when the exit code is not 0.
        Process mkfs = new ProcessBuilder("/usr/sbin/mkfs.fat", "-F", "32", "-n", "STICK", "-C", image.getPath(), "40000")
                .redirectErrorStream(true).start();
        assertEquals(new String(mkfs.getInputStream().readAllBytes()), 0, mkfs.waitFor());

        // Drops cached roots so the scan below sees the newly made image rather than an earlier
        // result.
        StorageRoot.clearCache();
        RootInfo root = new StorageRoot().getStorageRoots(true).stream()
                .filter(r -> RootInfo.USB_STORAGE_AUTHORITY.equals(r.authority)).findFirst().orElse(null);
        assertNotNull(root);
        assertEquals("STICK", root.title);
        ContentResolver resolver = context.getContentResolver();
        Uri note = DocumentsContract.createDocument(resolver,
                DocumentsContract.buildDocumentUri(root.authority, root.documentId), "text/plain", "note.txt");

        TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, new Intent(Intent.ACTION_VIEW, note)).setup().get();
        await(() -> activity.getSavedText() != null);
        activity.noteView.setText("written to the stick");
        activity.save(false);
        // Saving clears the modified flag once it completes, so waiting on the flag waits for the
        // write itself.
        await(() -> !activity.isModified());
        assertFalse(activity.isModified());

        // Opens the image file again through UsbDiskImages and takes its first partition, so the
        // check reads the bytes on disk rather than the provider's open file system.
        FileSystem fresh = UsbDiskImages.partitions(image).get(0).getFileSystem();
        UsbFile file = fresh.getRootDirectory().search("note.txt");
        // The buffer is sized to the file's exact length, so array() holds only the note's bytes;
        // the int cast suits this short note.
        ByteBuffer bytes = ByteBuffer.allocate((int) file.getLength());
        file.read(0, bytes);
        assertEquals("written to the stick", new String(bytes.array(), StandardCharsets.UTF_8));
        try (InputStream in = resolver.openInputStream(note)) {
            assertEquals("written to the stick", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
