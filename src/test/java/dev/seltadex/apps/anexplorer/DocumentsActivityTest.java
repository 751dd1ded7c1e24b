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

@RunWith(RobolectricTestRunner.class)
public class DocumentsActivityTest {

    @Test
    public void launcherStartsAndShowsItsToolbar() {
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        assertEquals(RuntimeEnvironment.getApplication(), DocumentsApplication.getInstance());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        assertEquals(activity.getString(R.string.app_name), String.valueOf(toolbar.getTitle()));
    }

    @Test
    public void launchCountsTowardsTheRatingPrompt() {
        Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("app_rate_prefs_prompt_count", 0));
    }

    @Test
    public void shortcutToAMissingRootSaysSo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentsActivity.class)
                .putExtra("action", DocumentsActivity.ACTION_SHORTCUT)
                .putExtra("root", "content://dev.seltadex.apps.anexplorer.free.nowhere/root/gone");
        DocumentsActivity activity = Robolectric.buildActivity(DocumentsActivity.class, intent).setup().get();
        Fragment dialog = null;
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
        Robolectric.setupContentProvider(TwoFolderProvider.class, authority);
        DocumentsActivity first = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        unnamed.RootInfo root = unnamed.StorageRoot.getRoots(first, authority).get(0);
        first.openRoot(root);
        first.pushDocument(unnamed.DocumentInfo.fromUri(first.getContentResolver(),
                android.provider.DocumentsContract.buildDocumentUri(authority, "child")));

        DocumentsActivity second = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        Toolbar toolbar = second.findViewById(R.id.toolbar);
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
