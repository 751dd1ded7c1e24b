package dev.seltadex.apps.anexplorer.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.database.AbstractCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.receiver.MountReceiver;
import dev.seltadex.apps.anexplorer.service.ReceiverIntentService;
import unnamed.DocumentInfo;
import unnamed.RootInfo;
import unnamed.SortedCursor;
import unnamed.StorageRoot;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    private static File write(File dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static List<String> names(AbstractCursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
        }
        return names;
    }

    @Test
    public void storageRootListsAndSortsTheFilesAndAMountRefreshesIt() throws Exception {
        Robolectric.buildActivity(DocumentsActivity.class).setup();
        DocumentsApplication app = DocumentsApplication.getInstance();
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        File folder = new File(storage, "b_folder");
        folder.mkdirs();
        write(folder, "inside.bin", 300);
        File small = write(storage, "c_small.txt", 10);
        File big = write(storage, "a_big.txt", 1000);
        small.setLastModified(2_000_000L);
        big.setLastModified(1_000_000L);

        ProviderInfo info = new ProviderInfo();
        info.authority = RootInfo.EXTERNAL_STORAGE_AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        ExternalStorageProvider provider = Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info).get();
        StorageRoot.clearCache();
        RootInfo primary = new StorageRoot().getPrimaryRoot();
        assertNotNull(primary);
        assertEquals("primary:", primary.documentId);
        assertTrue(primary.isStorageRoot());

        DocumentInfo doc = DocumentInfo.fromUri(app.getContentResolver(),
                DocumentsContract.buildDocumentUri(RootInfo.EXTERNAL_STORAGE_AUTHORITY, "primary:b_folder"));
        assertTrue(doc.isDirectory());
        assertEquals(folder.getAbsolutePath(), doc.path);

        AbstractCursor children = (AbstractCursor) provider.queryChildDocuments("primary:", null, (String) null);
        assertEquals(List.of("a_big.txt", "b_folder", "c_small.txt"), names(new SortedCursor(children, 1)));
        children = (AbstractCursor) provider.queryChildDocuments("primary:", null, (String) null);
        assertEquals(List.of("b_folder", "c_small.txt", "a_big.txt"), names(new SortedCursor(children, 2)));
        children = (AbstractCursor) provider.queryChildDocuments("primary:", null, (String) null);
        assertEquals(List.of("b_folder", "a_big.txt", "c_small.txt"), names(new SortedCursor(children, 3)));

        // An unmount broadcast reaches ReceiverIntentService, which reads the roots again and notifies
        // (after a mount the service first waits ten seconds for the volume to settle).
        Uri rootsUri = DocumentsContract.buildRootsUri(RootInfo.EXTERNAL_STORAGE_AUTHORITY);
        CountDownLatch rootsChanged = new CountDownLatch(1);
        app.getContentResolver().registerContentObserver(rootsUri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                rootsChanged.countDown();
            }
        });
        new MountReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(new File("/storage/1234-5678"))));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ReceiverIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ReceiverIntentService.class, service).create().get().onHandleIntent(service);
        assertTrue(rootsChanged.await(10, TimeUnit.SECONDS));
        assertEquals(Boolean.FALSE, DocumentsApplication.storageStates.get("/storage/1234-5678"));
    }
}
