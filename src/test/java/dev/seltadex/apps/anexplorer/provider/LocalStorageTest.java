/*
 * Robolectric tests of local storage seen from the launcher and the providers. The first test
 * lists and sorts the external storage folder in DocumentsActivity and opens a folder. It then
 * searches through ExternalStorageProvider, finds a quick-access root through
 * ExtraDocumentsProvider, and follows an unmount broadcast through MountReceiver and
 * ReceiverIntentService to a roots change. The second test drives the summary card's refresh
 * against registered StatFs numbers. The listing is filled asynchronously, so rows() polls the
 * RecyclerView while idling the main looper.
 */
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.provider.DocumentsContract;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.ui.ProWrapper;
import dev.seltadex.apps.anexplorer.receiver.MountReceiver;
import dev.seltadex.apps.anexplorer.service.ReceiverIntentService;
import unnamed.RootInfo;
import unnamed.StorageRoot;
import unnamed.SummaryRefreshCoroutineKt;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    /**
     * Writes size zero bytes and returns the file, so callers can set its date.
     */
    private static File write(File dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Collects display names in cursor order.
     */
    private static List<String> names(AbstractCursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
        }
        return names;
    }

    /**
     * A Long value goes in with putLong and any other value as a String; every search runs on the
     * "primary" root and the result is sorted.
     */
    private static List<String> search(ExternalStorageProvider provider, String key, Object value) throws Exception {
        Bundle args = new Bundle();
        if (value instanceof Long) {
            args.putLong(key, (Long) value);
        } else {
            args.putString(key, (String) value);
        }
        List<String> found = names((AbstractCursor) provider.querySearchDocuments("primary", null, args));
        java.util.Collections.sort(found);
        return found;
    }

    /** The names the launcher's listing shows, top to bottom, once it shows count rows. */
    public static List<String> rows(DocumentsActivity activity, int count) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 100 && titles.size() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            titles.clear();
            RecyclerView list = activity.findViewById(android.R.id.list);
            for (int row = 0; list != null && row < list.getChildCount(); row++) {
                titles.add(((TextView) list.getChildAt(row).findViewById(android.R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void storageRootListsAndSortsTheFilesAndAMountRefreshesIt() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        File folder = new File(storage, "b_folder");
        folder.mkdirs();
        // Dates in ms: folder and its file 500,000, a_big 1,000,000, c_small 2,000,000. Sizes:
        // a_big 1,000, the folder's content 300, c_small 10.
        write(folder, "inside.bin", 300).setLastModified(500_000L);
        folder.setLastModified(500_000L);
        File small = write(storage, "c_small.txt", 10);
        File big = write(storage, "a_big.txt", 1000);
        small.setLastModified(2_000_000L);
        big.setLastModified(1_000_000L);

        // The launcher opens the storage root and lists it: by name, then as the sort dialog's
        // other choices ask (by date, by size; folders first); the folder's row shows its size.
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        DocumentsApplication app = DocumentsApplication.getInstance();
        assertEquals(List.of("a_big.txt", "b_folder", "c_small.txt"), rows(activity, 3));
        // Option 2 sorts by date with folders first and newest first among files, so c_small
        // (2,000,000) comes before a_big (1,000,000).
        activity.selectOption(2);
        assertEquals(List.of("b_folder", "c_small.txt", "a_big.txt"), rows(activity, 3));
        // Option 3 sorts by size with folders first and largest first among files, so a_big
        // (1,000) comes before c_small (10).
        activity.selectOption(3);
        assertEquals(List.of("b_folder", "a_big.txt", "c_small.txt"), rows(activity, 3));
        // The first row is the folder, whose size is computed in the background; this polls until
        // the size text fills in.
        TextView folderSize = ((RecyclerView) activity.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.size);
        for (int i = 0; i < 100 && folderSize.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The folder's size is the 300 bytes of the one file inside it.
        assertEquals(Formatter.formatFileSize(app, 300), folderSize.getText().toString());
        // A tapped folder opens: the listing shows what it holds.
        ((View) folderSize.getParent()).performClick();
        assertEquals(List.of("inside.bin"), rows(activity, 1));

        // Provider metadata with the MANAGE_DOCUMENTS permission for read and write, used to
        // create both providers.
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

        // Search by name, MIME type, size and date each find just the matching files; no query, none.
        assertEquals(List.of("c_small.txt"), search(provider, DocumentsContract.QUERY_ARG_DISPLAY_NAME, "SMALL"));
        Bundle mime = new Bundle();
        mime.putStringArray(DocumentsContract.QUERY_ARG_MIME_TYPES, new String[]{"application/octet-stream"});
        assertEquals(List.of("inside.bin"), names((AbstractCursor) provider.querySearchDocuments("primary", null, mime)));
        assertEquals(List.of("a_big.txt"), search(provider, DocumentsContract.QUERY_ARG_FILE_SIZE_OVER, 500L));
        assertEquals(List.of("c_small.txt"), search(provider, DocumentsContract.QUERY_ARG_LAST_MODIFIED_AFTER, 1_500_000L));
        assertEquals(List.of(), names((AbstractCursor) provider.querySearchDocuments("primary", null, new Bundle())));

        // A quick-access folder that exists shows as a root of the extra provider.
        File telegramFolder = new File(storage, "Android/media/org.telegram.messenger/Telegram");
        telegramFolder.mkdirs();
        info.authority = RootInfo.EXTRA_AUTHORITY;
        Robolectric.buildContentProvider(ExtraDocumentsProvider.class).create(info);
        RootInfo telegram = new StorageRoot().findRoot("telegram", RootInfo.EXTRA_AUTHORITY);
        assertNotNull(telegram);
        assertEquals(telegramFolder.getAbsolutePath(), telegram.path);
        assertEquals(null, new StorageRoot().findRoot("whatsapp", RootInfo.EXTRA_AUTHORITY));

        // An unmount broadcast reaches ReceiverIntentService, which reads the roots again and notifies
        // (after a mount the service first waits ten seconds for the volume to settle).
        Uri rootsUri = DocumentsContract.buildRootsUri(RootInfo.EXTERNAL_STORAGE_AUTHORITY);
        // The observer is registered before the broadcast, so the roots change cannot be missed;
        // the latch opens on the first onChange.
        CountDownLatch rootsChanged = new CountDownLatch(1);
        app.getContentResolver().registerContentObserver(rootsUri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                rootsChanged.countDown();
            }
        });
        new MountReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(new File("/storage/1234-5678"))));
        // The receiver only starts the service, and Robolectric records that start, so the test
        // builds the service and calls onHandleIntent itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ReceiverIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ReceiverIntentService.class, service).create().get().onHandleIntent(service);
        assertTrue(rootsChanged.await(10, TimeUnit.SECONDS));
        // The unmounted path is recorded in storageStates as FALSE.
        assertEquals(Boolean.FALSE, DocumentsApplication.storageStates.get("/storage/1234-5678"));
    }

    @Test
    public void summaryCardShowsTheStorageUsedWhileUnpaid() throws Exception {
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        DocumentsApplication app = DocumentsApplication.getInstance();
        // 100 blocks of 4 KiB, 30 of them free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 30, 30);
        ProWrapper card = new ProWrapper(activity);
        // runBlocking runs the suspending refreshSummary to completion on the test thread before
        // the card is checked.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> SummaryRefreshCoroutineKt.refreshSummary(card, continuation));
        // The text shows available then total: 30 × 4096 = 122,880 bytes of 100 × 4096 = 409,600
        // bytes.
        assertEquals(app.getString(R.string.root_available_bytes,
                Formatter.formatFileSize(app, 30 * 4096L), Formatter.formatFileSize(app, 100 * 4096L)),
                card.summary.getText().toString());
        // Progress 30 is the 30 available blocks out of 100.
        assertEquals(30, card.progress.getProgress());
        assertEquals(View.VISIBLE, card.getVisibility());
    }
}
