package dev.seltadex.apps.anexplorer.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dev.seltadex.apps.anexplorer.provider.NetworkDocumentsProvider;
import unnamed.ConnectionInfo;
import unnamed.ConnectionRepository;
import unnamed.ParcelProxy;

/**
 * An SMB share served by smbd on loopback, browsed, read and written through the network
 * documents provider of a saved connection.
 */
@RunWith(RobolectricTestRunner.class)
public class SmbDocumentsTest {
    private static final String AUTHORITY = NetworkDocumentsProvider.AUTHORITY;

    private static String saveConnection(SmbServer server, String password) {
        ConnectionInfo info = new ConnectionInfo(0, "Share", "smb", "smb", server.port, "127.0.0.1", server.user, password, "", 0);
        assertTrue(ConnectionRepository.save(RuntimeEnvironment.getApplication(), info));
        return NetworkDocumentsProvider.rootIdOf(info);
    }

    private static Set<String> children(ContentResolver resolver, String documentId) {
        Set<String> names = new HashSet<>();
        try (Cursor cursor = resolver.query(DocumentsContract.buildChildDocumentsUri(AUTHORITY, documentId), null, new android.os.Bundle(), null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow(Document.COLUMN_DISPLAY_NAME))
                        + (Document.MIME_TYPE_DIR.equals(cursor.getString(cursor.getColumnIndexOrThrow(Document.COLUMN_MIME_TYPE))) ? "/" : ""));
            }
        }
        return names;
    }

    /**
     * Reads n bytes. Robolectric's pipe is a file, so its reading end sees an end of file until
     * the provider's copy thread has written more.
     */
    private static byte[] readFully(InputStream in, int n) throws Exception {
        byte[] bytes = new byte[n];
        int total = 0;
        for (int idle = 0; total < n && idle < 200; ) {
            int read = in.read(bytes, total, n - total);
            if (read > 0) {
                total += read;
                idle = 0;
            } else {
                idle++;
                Thread.sleep(20);
            }
        }
        return java.util.Arrays.copyOf(bytes, total);
    }

    private static Uri doc(String documentId) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, documentId);
    }

    @Test
    public void theShareIsListedReadAndWritten() throws Exception {
        try (SmbServer server = new SmbServer("secret")) {
            byte[] data = new byte[300_000];
            new Random(5).nextBytes(data);
            Files.write(new File(server.share, "data.bin").toPath(), data);
            new File(server.share, "docs").mkdir();
            Files.write(new File(server.share, "docs/note.txt").toPath(), "note".getBytes());
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            String root = saveConnection(server, "secret") + ":/";

            assertTrue(children(resolver, root).contains("share/"));
            assertEquals(Set.of("data.bin", "docs/"), children(resolver, root + "share"));
            assertEquals(Set.of("note.txt"), children(resolver, root + "share/docs"));

            try (InputStream in = resolver.openInputStream(doc(root + "share/data.bin"))) {
                assertArrayEquals(data, readFully(in, data.length));
            }
            // The proxy behind a proxy file descriptor reads where it is asked: a seek ahead, then back
            NetworkDocumentsProvider provider = (NetworkDocumentsProvider) resolver.acquireContentProviderClient(AUTHORITY).getLocalContentProvider();
            ParcelProxy proxy = provider.getClient(root + "share/data.bin").getParcelProxy(ParcelFileDescriptor.MODE_READ_ONLY, "/share/data.bin");
            assertEquals(data.length, proxy.getLength());
            byte[] part = new byte[1000];
            assertEquals(1000, proxy.onRead(250_000, 1000, part));
            assertArrayEquals(java.util.Arrays.copyOfRange(data, 250_000, 251_000), part);
            assertEquals(1000, proxy.onRead(10, 1000, part));
            assertArrayEquals(java.util.Arrays.copyOfRange(data, 10, 1010), part);
            proxy.onClose();

            assertNotNull(DocumentsContract.createDocument(resolver, doc(root + "share"), "text/plain", "new.txt"));
            // Written the way a proxy file descriptor writes: in order, from the start
            proxy = provider.getClient(root + "share/new.txt").getParcelProxy(ParcelFileDescriptor.MODE_WRITE_ONLY, "/share/new.txt");
            byte[] text = "written over smb".getBytes();
            assertEquals(text.length, proxy.onWrite(0, text.length, text));
            proxy.onClose();
            DocumentsContract.createDocument(resolver, doc(root + "share"), Document.MIME_TYPE_DIR, "folder");
            DocumentsContract.renameDocument(resolver, doc(root + "share/docs/note.txt"), "renamed.txt");
            DocumentsContract.deleteDocument(resolver, doc(root + "share/data.bin"));

            assertEquals("written over smb", new String(Files.readAllBytes(new File(server.share, "new.txt").toPath())));
            assertTrue(new File(server.share, "folder").isDirectory());
            assertTrue(new File(server.share, "docs/renamed.txt").isFile());
            assertFalse(new File(server.share, "docs/note.txt").exists());
            assertFalse(new File(server.share, "data.bin").exists());
        }
    }

    @Test
    public void aWrongPasswordListsNothing() throws Exception {
        try (SmbServer server = new SmbServer("secret")) {
            Files.write(new File(server.share, "a.txt").toPath(), "a".getBytes());
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            String root = saveConnection(server, "wrong") + ":/";
            // The provider cannot connect: the query fails with FileNotFoundException, the resolver gets no cursor
            assertNull(resolver.query(DocumentsContract.buildChildDocumentsUri(AUTHORITY, root + "share"), null, new android.os.Bundle(), null));
        }
    }
}
