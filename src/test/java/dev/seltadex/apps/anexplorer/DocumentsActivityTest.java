/*
 * Robolectric tests of the main documents activity at launch: its toolbar, first-launch storage
 * and dynamic shortcuts, fallback when a saved folder is gone, the rating-prompt counter, folder
 * shortcuts, and restoring a saved folder stack. Tests create files under Robolectric's emulated
 * external storage, build the activity, then sleep and drain the main looper until state.stack
 * fills, because the stack is filled by work the launch posts. A later launch in the same test
 * reads what the earlier one saved, so the first activity is always allowed to settle before the
 * second is built. The nested provider serves fixed rows so a stack under a non-storage authority
 * can be saved and restored.
 */
package dev.seltadex.apps.anexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.provider.LocalStorageTest;

@RunWith(RobolectricTestRunner.class)
public class DocumentsActivityTest {

    @Test
    public void launcherStartsAndShowsItsToolbar() {
        // setup runs the activity through create, start and resume.
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        // The activity's static application accessor must return the very object Robolectric
        // created.
        assertEquals(RuntimeEnvironment.getApplication(), DocumentsApplication.getInstance());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        assertEquals(activity.getString(R.string.app_name), String.valueOf(toolbar.getTitle()));
        // What the launcher screen shows, for the README's start command.
        System.out.println("Launcher screen: title=\"" + toolbar.getTitle() + "\" subtitle=\"" + toolbar.getSubtitle() + "\"");
    }

    @Test
    public void firstLaunchOpensThePrimaryStorageAndPublishesItsShortcuts() throws Exception {
        // mkdirs returns false when the folder already exists, so isDirectory covers that case;
        // createNewFile returns true only if the file did not exist.
        java.io.File downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        assertTrue(downloads.mkdirs() || downloads.isDirectory());
        assertTrue(new java.io.File(downloads, "report.pdf").createNewFile());
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        java.util.Map<String, Intent> shortcuts = new java.util.HashMap<>();
        // At most 100 rounds of 20 ms; shortcuts are keyed by id, so re-reading them each round
        // overwrites entries instead of piling up duplicates.
        for (int i = 0; i < 100 && (shortcuts.size() < 2 || activity.state.stack.isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (androidx.core.content.pm.ShortcutInfoCompat shortcut : androidx.core.content.pm.ShortcutManagerCompat.getDynamicShortcuts(activity)) {
                shortcuts.put(shortcut.getId(), shortcut.getIntent());
            }
        }
        // The key set is the failure message, so a failing run shows which shortcut ids were
        // published.
        assertTrue(shortcuts.keySet().toString(), shortcuts.keySet().containsAll(java.util.Set.of("primary", "downloads")));
        // A size of 1 means the stack holds only the root's own folder, with nothing opened below
        // it.
        assertEquals("primary", activity.state.stack.root.rootId);
        assertEquals(1, activity.state.stack.size());

        // The Downloads shortcut opens the Download folder and lists what it holds.
        DocumentsActivity opened = Robolectric.buildActivity(DocumentsActivity.class, shortcuts.get("downloads")).setup().get();
        // The Downloads folder holds only the file created above, so exactly that one name must be
        // listed.
        assertEquals(java.util.List.of("report.pdf"), LocalStorageTest.rows(opened, 1));
    }

    @Test
    public void relaunchAfterTheLastFolderWasDeletedOpensThePrimaryStorage() throws Exception {
        // mkdirs must succeed here, which holds because each test starts from empty emulated
        // storage.
        java.io.File storage = android.os.Environment.getExternalStorageDirectory();
        java.io.File reports = new java.io.File(storage, "Work/Reports");
        assertTrue(reports.mkdirs());
        assertTrue(new java.io.File(storage, "notes.txt").createNewFile());
        DocumentsActivity first = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        // The first launch must finish opening the primary storage before documents are pushed.
        for (int i = 0; i < 100 && first.state.stack.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String authority = unnamed.RootInfo.EXTERNAL_STORAGE_AUTHORITY;
        // External-storage document ids are the root id, a colon and the path under it, so these
        // push Work and then Work/Reports.
        for (String id : new String[]{"primary:Work", "primary:Work/Reports"}) {
            first.pushDocument(unnamed.DocumentInfo.fromUri(first.getContentResolver(),
                    android.provider.DocumentsContract.buildDocumentUri(authority, id)));
        }
        // Deleting the deepest folder after it was pushed leaves the saved last folder pointing at
        // nothing.
        assertTrue(reports.delete());

        // The second launch falls back to the primary root alone (stack size 1), whose listing
        // includes notes.txt at the top of storage.
        DocumentsActivity second = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        assertTrue(LocalStorageTest.rows(second, 2).contains("notes.txt"));
        assertEquals("primary", second.state.stack.root.rootId);
        assertEquals(1, second.state.stack.size());
    }

    @Test
    public void launchCountsTowardsTheRatingPrompt() {
        // One launch from a missing counter (read as 0) must store 1.
        Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("app_rate_prefs_prompt_count", 0));
    }

    @Test
    public void thirtiethLaunchShowsTheRatingPrompt() {
        // Seeds 30 so this launch's increment brings the count to 31 and the prompt fragment
        // appears in container_rate.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("app_rate_prefs_prompt_count", 30).commit();
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment prompt = activity.getSupportFragmentManager().findFragmentById(R.id.container_rate);
        assertTrue(prompt instanceof unnamed.AppRatingFragment);
        // The prompt's view must be inflated, shown by its rate_now button being found.
        assertNotNull(prompt.getView().findViewById(R.id.rate_now));
        assertEquals(31, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("app_rate_prefs_prompt_count", 0));
    }

    @Test
    public void pinnedShortcutOpensItsFolder() throws Exception {
        java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Pictures/Trip");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        String authority = unnamed.RootInfo.EXTERNAL_STORAGE_AUTHORITY;
        // A shortcut intent carries the shortcut action, the root URI and the document URI as
        // string extras built with DocumentsContract.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentsActivity.class)
                .putExtra("action", DocumentsActivity.ACTION_SHORTCUT)
                .putExtra("root", android.provider.DocumentsContract.buildRootUri(authority, "primary").toString())
                .putExtra("doc", android.provider.DocumentsContract.buildDocumentUri(authority, "primary:Pictures/Trip").toString());
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class, intent).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < 100 && activity.state.stack.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("primary", activity.state.stack.root.rootId);
        assertEquals("primary:Pictures/Trip", activity.state.stack.getLast().documentId);
        // The subtitle shows the last folder's name, "Trip" for the document id
        // primary:Pictures/Trip.
        assertEquals("Trip", String.valueOf(toolbar.getSubtitle()));
    }

    @Test
    public void shortcutToAMissingRootSaysSo() {
        // No provider is registered for this authority and no document extra is given, so the root
        // cannot be found.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentsActivity.class)
                .putExtra("action", DocumentsActivity.ACTION_SHORTCUT)
                .putExtra("root", "content://dev.seltadex.apps.anexplorer.free.nowhere/root/gone");
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class, intent).setup().get();
        Fragment dialog = null;
        // idleFor advances the looper clock by 100 ms per round, up to five simulated seconds, so
        // delayed posts also run before each dialog lookup.
        for (int i = 0; i < 50 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            dialog = activity.getSupportFragmentManager().findFragmentByTag("ShortcutMissingDialog");
        }
        assertTrue(dialog instanceof unnamed.ShortcutMissingDialog);
    }

    /** A documents provider with one root ("top") and one folder below it ("child"). */
    public static class TwoFolderProvider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            java.util.List<String> segments = uri.getPathSegments();
            if ("root".equals(segments.get(0))) {
                // The column names are DocumentsContract's root_id, document_id and title.
                android.database.MatrixCursor roots = new android.database.MatrixCursor(new String[]{"root_id", "document_id", "title"});
                roots.addRow(new Object[]{"r", "top", "Test root"});
                return roots;
            }
            String id = segments.get(1);
            android.database.MatrixCursor docs = new android.database.MatrixCursor(new String[]{"document_id", "_display_name", "mime_type"});
            docs.addRow(new Object[]{id, "top".equals(id) ? "Top folder" : "Child folder", "vnd.android.document/directory"});
            return docs;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        /**
         * Writes change nothing and report zero rows, as do insert returning null and getType
         * giving no type.
         */
        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void relaunchRestoresTheFolderStack() throws Exception {
        String authority = "dev.seltadex.apps.anexplorer.free.test.documents";
        // Registers the provider under its own authority so root and document queries to it reach
        // the class above.
        Robolectric.setupContentProvider(TwoFolderProvider.class, authority);
        DocumentsActivity first = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        // let the first launch settle (it opens the primary storage) before the user browses
        for (int i = 0; i < 100 && first.state.stack.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The provider lists one root, so index 0 is root "r" with top document "top".
        unnamed.RootInfo root = unnamed.StorageRoot.getRoots(first, authority).get(0);
        first.openRoot(root);
        // Opening the root and then pushing "child" leaves a two-entry stack, top then child,
        // which the second launch must rebuild.
        first.pushDocument(unnamed.DocumentInfo.fromUri(first.getContentResolver(),
                android.provider.DocumentsContract.buildDocumentUri(authority, "child")));

        DocumentsActivity second = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        Toolbar toolbar = second.findViewById(R.id.toolbar);
        // The restored stack appears through posted work, so the loop waits until the subtitle
        // shows the child folder's name.
        for (int i = 0; i < 50 && !"Child folder".equals(String.valueOf(toolbar.getSubtitle())); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Child folder", String.valueOf(toolbar.getSubtitle()));
        assertEquals(2, second.state.stack.size());
        assertEquals("r", second.state.stack.root.rootId);
        assertEquals("Test root", second.state.stack.root.title);
    }
}
