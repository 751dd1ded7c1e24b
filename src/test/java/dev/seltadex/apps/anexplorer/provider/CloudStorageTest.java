/*
 * Robolectric tests of CloudDocumentsProvider against a local CloudApiServer that serves the
 * folder drive, accepts one token and reports a fixed quota. Before each test the root cache is
 * cleared, the server started and its URL stored in the default preferences under
 * CloudDocumentsProvider.API_URL, where the provider reads it; after each test the server stops.
 * An account is saved as a connection row whose root id is "cloud_" plus its row id. Documents are
 * addressed as that root id, ":", then a slash path. Each cloud type runs the same browse, read
 * and write sequence through the content resolver and DocumentsContract.
 */
package dev.seltadex.apps.anexplorer.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.network.ConnectionsFragmentTest;
import unnamed.CloudApiServer;
import unnamed.CloudConnectionsFragment;
import unnamed.ConnectionInfo;
import unnamed.ConnectionRepository;
import unnamed.RootInfo;
import unnamed.StorageRoot;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {
    private static final String AUTHORITY = CloudDocumentsProvider.AUTHORITY;

    /**
     * A new temporary folder per test, so each test's drive starts empty.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CloudApiServer server;
    private File drive;

    @Before
    public void startServer() throws Exception {
        StorageRoot.clearCache();
        drive = folder.newFolder("drive");
        // The server serves drive, accepts only "token-1" and reports 1,000,000,000 bytes in
        // total.
        server = new CloudApiServer(drive, "token-1", 1_000_000_000L);
        server.start();
        // commit() writes synchronously, so the provider sees this server's URL on its first call.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(CloudDocumentsProvider.API_URL, server.getUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A saved account, stored as a connection row of type cloud_TYPE holding the token. */
    private static String saveAccount(String type, String name, String token) {
        // The row starts with id 0 and the token in its password field; save() fills in info.id,
        // which names the root.
        ConnectionInfo info = new ConnectionInfo(0, name, type, "https", 0, "", "me@example.com", token, "", 0);
        assertTrue(ConnectionRepository.save(RuntimeEnvironment.getApplication(), info));
        return "cloud_" + info.id;
    }

    /**
     * Seeding Random with the size makes the same size always yield the same bytes.
     */
    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    /**
     * Display names are sorted, so checks do not depend on the order the server lists in.
     */
    private static List<String> children(ContentResolver resolver, String documentId) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = resolver.query(DocumentsContract.buildChildDocumentsUri(AUTHORITY, documentId), null, (android.os.Bundle) null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
            }
        }
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void aOneDriveAccountIsBrowsedReadAndWritten() throws Exception {
        browseReadAndWrite("cloud_onedrive");
    }

    @Test
    public void aDropboxAccountIsBrowsedReadAndWritten() throws Exception {
        browseReadAndWrite("cloud_dropbox");
    }

    @Test
    public void aBoxAccountIsBrowsedReadAndWritten() throws Exception {
        browseReadAndWrite("cloud_box");
    }

    @Test
    public void aGoogleDriveAccountIsBrowsedReadAndWritten() throws Exception {
        browseReadAndWrite("cloud_gdrive");
    }

    @Test
    public void aYandexDiskAccountIsBrowsedReadAndWritten() throws Exception {
        browseReadAndWrite("cloud_yandexdisk");
    }

    @Test
    public void aPCloudAccountIsBrowsedReadAndWritten() throws Exception {
        browseReadAndWrite("cloud_pcloud");
    }

    @Test
    public void anICloudAccountIsBrowsedReadAndWritten() throws Exception {
        browseReadAndWrite("cloud_icloud");
    }

    /** Mega (its library stood in by a local folder): the root opens and lists, a file reads back. */
    @Test
    public void aMegaAccountOpensAndLists() throws Exception {
        // The account's files come from files/mega/<row id> under the app's folder rather than
        // from the server.
        String rootId = saveAccount("cloud_mega", "My Mega", "token-1");
        File mega = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mega/" + rootId.substring("cloud_".length()));
        new File(mega, "Docs").mkdirs();
        byte[] photo = bytes(5000);
        Files.write(new File(mega, "photo.jpg").toPath(), photo);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The saved account shows up among the cloud roots under its root id.
        assertTrue(DocumentsApplication.rootsProvider().getCloudRoots().stream().anyMatch(root -> root.rootId.equals(rootId)));
        // The top folder's document id is the root id followed by ":/".
        assertEquals(List.of("Docs", "photo.jpg"), children(resolver, rootId + ":/"));
        try (InputStream in = resolver.openInputStream(DocumentsContract.buildDocumentUri(AUTHORITY, rootId + ":/photo.jpg"))) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    /**
     * A refused token lists nothing; signing in again from the account's row (its Edit item on the
     * connections screen) saves a new token, which the same root then uses.
     */
    @Test
    public void aRefusedTokenListsNothingUntilTheAccountSignsInAgain() throws Exception {
        // The server accepts only "token-1", so the first account's "expired" token is refused
        // while the second account's is accepted.
        new File(drive, "Docs").mkdir();
        String rootId = saveAccount("cloud_dropbox", "My drive", "expired");
        saveAccount("cloud_gdrive", "Good drive", "token-1");
        // The refused account's quota call leaves the next account's quota read.
        RootInfo good = null;
        // The quota is read in the background; polls up to 100 times, 50 ms apart, until the good
        // account reports a positive total.
        for (int i = 0; i < 100 && (good == null || good.totalBytes <= 0); i++) {
            Thread.sleep(50);
            good = DocumentsApplication.rootsProvider().getCloudRoots().stream()
                    .filter(root -> root.title.equals("Good drive")).findFirst().orElse(null);
        }
        assertEquals(1_000_000_000L, good.totalBytes);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A refused token yields an empty listing rather than an exception.
        assertEquals(List.of(), children(resolver, rootId + ":/"));

        CloudConnectionsFragment screen = ConnectionsFragmentTest.open();
        // Picking Edit on the account's row starts a new sign-in, which stores a new token for the
        // same row.
        assertTrue(screen.onItemMenuSelected(ConnectionsFragmentTest.row(screen, "My drive"), R.id.menu_edit));
        String id = rootId.substring("cloud_".length());
        // Waits until the stored token differs from "expired".
        ConnectionsFragmentTest.await(() -> !"expired".equals(ConnectionRepository.getConnection(screen.requireContext(), id).password));
        String token = ConnectionRepository.getConnection(screen.requireContext(), id).password;
        assertFalse("expired".equals(token));
        // The service accepts the new token.
        server.stop();
        // A new server accepting the new token is started and its URL stored, since the new server
        // has its own URL.
        server = new CloudApiServer(drive, token, 1_000_000_000L);
        server.start();
        PreferenceManager.getDefaultSharedPreferences(screen.requireContext()).edit().putString(CloudDocumentsProvider.API_URL, server.getUrl()).commit();
        // The same root id now lists the drive using the saved token.
        assertEquals(List.of("Docs"), children(resolver, rootId + ":/"));
    }

    /**
     * An account of type on the stand-in's folder: its root with the quota, listing, download,
     * upload (in two session chunks where the client uses sessions), new folder, rename, move
     * (but for iCloud, which renames in place only), delete.
     */
    private void browseReadAndWrite(String type) throws Exception {
        // The drive holds 5,000 plus 300 bytes, which is the 5,300 bytes of usage the quota check
        // expects.
        byte[] photo = bytes(5000);
        Files.write(new File(drive, "photo.jpg").toPath(), photo);
        new File(drive, "Docs").mkdir();
        Files.write(new File(drive, "Docs/notes.txt").toPath(), bytes(300));
        String rootId = saveAccount(type, "My drive", "token-1");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // The account is a root, with the drive's quota once it is read.
        List<RootInfo> roots = DocumentsApplication.rootsProvider().getCloudRoots();
        // Polls up to 100 times, 50 ms apart, while the single root has not yet read its quota.
        for (int i = 0; i < 100 && roots.size() == 1 && roots.get(0).totalBytes <= 0; i++) {
            Thread.sleep(50);
            roots = DocumentsApplication.rootsProvider().getCloudRoots();
        }
        assertEquals(1, roots.size());
        RootInfo root = roots.get(0);
        assertEquals("My drive", root.title);
        assertEquals(1_000_000_000L, root.totalBytes);
        // Used space is total minus available: 1,000,000,000 minus available must equal 5,300.
        assertEquals(5300L, root.totalBytes - root.availableBytes);

        // The root's documentId is the top folder, the same id as rootId + ":/".
        String top = root.documentId;
        assertEquals(List.of("Docs", "photo.jpg"), children(resolver, top));
        assertEquals(List.of("notes.txt"), children(resolver, rootId + ":/Docs"));

        // Download, byte for byte.
        try (InputStream in = resolver.openInputStream(DocumentsContract.buildDocumentUri(AUTHORITY, rootId + ":/photo.jpg"))) {
            assertArrayEquals(photo, in.readAllBytes());
        }

        // Upload: a new file lands in the folder.
        byte[] video = bytes(4_000_000);
        Uri created = DocumentsContract.createDocument(resolver, DocumentsContract.buildDocumentUri(AUTHORITY, rootId + ":/Docs"),
                "video/mp4", "clip.mp4");
        try (OutputStream out = resolver.openOutputStream(created)) {
            out.write(video);
        }
        File uploaded = new File(drive, "Docs/clip.mp4");
        // The upload can finish after the stream closes, so this waits up to 100 times 100 ms for
        // the file to reach full length.
        for (int i = 0; i < 100 && uploaded.length() != video.length; i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(video, Files.readAllBytes(uploaded.toPath()));
        assertEquals(List.of("clip.mp4", "notes.txt"), children(resolver, rootId + ":/Docs"));
        // A second file of that name gets a name of its own and leaves the first whole.
        Uri second = DocumentsContract.createDocument(resolver, DocumentsContract.buildDocumentUri(AUTHORITY, rootId + ":/Docs"),
                "video/mp4", "clip.mp4");
        // A clash adds " (1)" before the extension, so "clip.mp4" becomes "clip (1).mp4", and the
        // original file is left unchanged.
        assertEquals(rootId + ":/Docs/clip (1).mp4", DocumentsContract.getDocumentId(second));
        assertArrayEquals(video, Files.readAllBytes(uploaded.toPath()));
        // Opened "rw", a file keeps what is not written over.
        File notes = new File(drive, "Docs/notes.txt");
        // Expected contents: the 300 original bytes with the first 10 replaced by photo's first
        // 10.
        byte[] expected = Files.readAllBytes(notes.toPath());
        System.arraycopy(photo, 0, expected, 0, 10);
        try (OutputStream out = resolver.openOutputStream(DocumentsContract.buildDocumentUri(AUTHORITY, rootId + ":/Docs/notes.txt"), "rw")) {
            out.write(photo, 0, 10);
        }
        // Polls until the drive's file matches; a read that throws while the file is being
        // rewritten is ignored and retried.
        for (int i = 0; i < 100; i++) {
            try {
                if (java.util.Arrays.equals(expected, Files.readAllBytes(notes.toPath()))) {
                    break;
                }
            } catch (java.io.IOException replacedJustNow) {
            }
            Thread.sleep(100);
        }
        assertArrayEquals(expected, Files.readAllBytes(notes.toPath()));

        // A folder is created, a file renamed, one moved into the new folder and one deleted.
        Uri album = DocumentsContract.createDocument(resolver, DocumentsContract.buildDocumentUri(AUTHORITY, top),
                DocumentsContract.Document.MIME_TYPE_DIR, "Album");
        assertTrue(new File(drive, "Album").isDirectory());
        // Renaming returns a new URI whose id carries the new name; the contents are unchanged.
        Uri renamed = DocumentsContract.renameDocument(resolver, DocumentsContract.buildDocumentUri(AUTHORITY, rootId + ":/photo.jpg"), "beach.jpg");
        assertEquals(rootId + ":/beach.jpg", DocumentsContract.getDocumentId(renamed));
        assertArrayEquals(photo, Files.readAllBytes(new File(drive, "beach.jpg").toPath()));
        // cloud_icloud skips the move, so beach.jpg stays at the top and appears in the final
        // listing.
        boolean moves = !type.equals("cloud_icloud");
        if (moves) {
            DocumentsContract.moveDocument(resolver, renamed, DocumentsContract.buildDocumentUri(AUTHORITY, top), album);
            assertTrue(new File(drive, "Album/beach.jpg").isFile());
        }
        assertTrue(DocumentsContract.deleteDocument(resolver, DocumentsContract.buildDocumentUri(AUTHORITY, rootId + ":/Docs/notes.txt")));
        assertFalse(new File(drive, "Docs/notes.txt").exists());
        // After the move and delete, the top lists Album and Docs, plus beach.jpg when no move was
        // made.
        assertEquals(moves ? List.of("Album", "Docs") : List.of("Album", "Docs", "beach.jpg"), children(resolver, top));
    }
}
