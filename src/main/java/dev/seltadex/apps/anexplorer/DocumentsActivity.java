package dev.seltadex.apps.anexplorer;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.misc.Utils;
import dev.seltadex.apps.anexplorer.provider.RecentsProvider;

import java.io.IOException;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import unnamed.DirectoryFragment;
import unnamed.DocumentInfo;
import unnamed.DocumentsActivityLambda;
import unnamed.DocumentsState;
import unnamed.RootInfo;
import unnamed.ShortcutOpenTask;
import unnamed.StackCodec;

/**
 * The launcher screen: a toolbar and the container that the browsing screens are shown in.
 */
public class DocumentsActivity extends AppCompatActivity implements unnamed.ConnectionListener {

    public static final String ACTION_SHORTCUT = "dev.seltadex.apps.anexplorer.free.ACTION_SHORTCUT";
    public static final String ACTION_DYNAMIC_SHORTCUT = "dev.seltadex.apps.anexplorer.free.ACTION_DYNAMIC_SHORTCUT";

    /** The opened folders and their root. */
    public DocumentsState state = new DocumentsState();
    /** The root that "up" from a shortcut's folder leads back to. */
    public RootInfo parentRoot;
    /** Which screen the container shows (2: the folder listing). */
    public int mode;
    /** The cloud account being added, kept while its sign-in runs. */
    public Object pendingResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (savedInstanceState == null) {
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
            Intent intent = getIntent();
            String action = intent.getStringExtra("action");
            String root = intent.getStringExtra("root");
            if ((ACTION_SHORTCUT.equals(action) || ACTION_DYNAMIC_SHORTCUT.equals(action)) && root != null) {
                // A pinned or dynamic shortcut: open its root, or its folder in that root
                String doc = intent.getStringExtra("doc");
                ShortcutOpenTask task = new ShortcutOpenTask(this, Uri.parse(root), doc != null ? Uri.parse(doc) : null);
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, continuation) -> task.run(continuation));
            } else {
                // Reopen the folder stack of the last visit
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new DocumentsActivityLambda(this, null, (byte) 0));
            }
            // Launch chores: ads after consent, billing re-check, messaging token, rating prompt
            BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new DocumentsActivityLambda(this, null, (byte) 3));
            // Home-screen shortcuts to the main roots
            BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new DocumentsActivityLambda(this, null, (byte) 1));
        }
    }

    /**
     * Called back when the ad SDK is ready, with the activity that waits for it.
     */
    public interface AdsSDKListener {
        DocumentsActivity getDocumentsActivity();
    }

    /**
     * Shows the floating action button once the screen's extras (ads among them) are set up.
     */
    public void setupFAB() {
        View fab = findViewById(R.id.fab);
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    /** The root being browsed; before any, the default root. */
    public RootInfo currentRoot() {
        if (state.stack.root != null) {
            return state.stack.root;
        }
        return DocumentsApplication.rootsProvider().defaultRoot();
    }

    /** The folder being shown: the last one opened. */
    public DocumentInfo getCurrentDirectory() {
        return state.stack.peekLast();
    }

    /** Opens a folder below the current one. */
    public void pushDocument(DocumentInfo doc) {
        if (state.stack.root == null) {
            state.stack.root = currentRoot();
        }
        state.stack.add(doc);
        onCurrentDirectoryChanged();
    }

    /**
     * Starts browsing a root at its top folder; when that can't be read, the shown folder stays and
     * a message says so.
     */
    public void openRoot(RootInfo root) {
        if (root == null) {
            return;
        }
        DocumentInfo top;
        try {
            Uri uri = DocumentsContract.buildDocumentUri(root.authority, root.documentId);
            top = DocumentInfo.fromUri(getContentResolver(), uri);
        } catch (Exception e) {
            Utils.logException(e, false);
            Toast.makeText(this, getString(R.string.root_open_failure, root.title), Toast.LENGTH_SHORT).show();
            return;
        }
        state.stack.reset();
        state.stack.root = root;
        state.stack.add(top);
        onCurrentDirectoryChanged();
        showFragmentForMode(2);
    }

    /**
     * The saved folder stack is back (or nothing was saved): show where the user is. A stack that
     * could not be restored is empty: the default root opens, as on a first launch.
     */
    public void onStackRestored() {
        if (getCurrentDirectory() == null) {
            openRoot(currentRoot());
            return;
        }
        showFragmentForMode(2);
    }

    /** Shows the screen for the mode; the folder listing names the current folder and lists it. */
    public void showFragmentForMode(int mode) {
        this.mode = mode;
        Toolbar toolbar = findViewById(R.id.toolbar);
        DocumentInfo cwd = getCurrentDirectory();
        if (toolbar != null) {
            toolbar.setSubtitle(cwd != null ? cwd.displayName : state.stack.root != null ? state.stack.root.title : null);
        }
        if (mode == 2 && cwd != null) {
            DirectoryFragment.show(getSupportFragmentManager(), 1, state.stack.root, cwd, null);
        }
    }

    /** The sort dialog's choice (1 by name, 2 by date, 3 by size): the listing takes that order. */
    public void selectOption(int sortOrder) {
        state.userSortOrder = sortOrder;
        state.sortOrder = sortOrder;
        DirectoryFragment directory = DirectoryFragment.get(getSupportFragmentManager());
        if (directory != null && directory.isAdded()) {
            directory.lastSortOrder = sortOrder;
            directory.applySortOrder();
        }
    }

    /** Shows or hides the progress shown while work (such as adding a cloud account) runs. */
    public void showAsync(boolean shown) {
        View progress = findViewById(R.id.progress);
        if (progress != null) {
            progress.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /** Remembers the folder stack in the recents provider, for the next launch. */
    private void onCurrentDirectoryChanged() {
        if (state.stack.root == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("stack", StackCodec.write(state.stack));
            getContentResolver().insert(RecentsProvider.buildResume(getPackageName()), values);
        } catch (IOException | RuntimeException e) {
            Utils.logException(e, false);
        }
    }
}
