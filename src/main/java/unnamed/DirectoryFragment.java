/*
 * The directory screen: the rows of the open folder (type 1) or of a root's search (type 2), as
 * DirectoryLoader reads them, sorted by the screen's sort order. The loader callbacks are the app
 * case of CompositeHandler's merged dispatcher, written plainly here.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.free.R;

public class DirectoryFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<DirectoryResult> {
    public static final String TAG = "DirectoryFragment";

    public int type = 1;
    public RootInfo root;
    public DocumentInfo doc;
    public SelectionHost selectionHost;
    /** The sort order the rows were last put in. */
    public int lastSortOrder;

    /** Shows the listing of a folder (type 1) or a root's search (type 2, its arguments in query). */
    public static void show(FragmentManager fm, int type, RootInfo root, DocumentInfo doc, Bundle query) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBundle("query", query);
        DirectoryFragment fragment = new DirectoryFragment();
        fragment.setArguments(args);
        fragment.root = root;
        fragment.doc = doc;
        fm.beginTransaction().replace(R.id.container_directory, fragment, TAG).commitAllowingStateLoss();
    }

    public static DirectoryFragment get(FragmentManager fm) {
        return (DirectoryFragment) fm.findFragmentByTag(TAG);
    }

    public static DocumentsState getState(DirectoryFragment fragment) {
        return ((DocumentsActivity) fragment.requireActivity()).state;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_directory, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = requireArguments().getInt("type", 1);
        DocumentsActivity activity = (DocumentsActivity) requireActivity();
        if (root == null) {
            // Made again after the activity was: show where the activity is
            root = activity.currentRoot();
            doc = activity.getCurrentDirectory();
        }
        selectionHost = new SelectionHost(this);
        updateLayout();
        setListAdapter(selectionHost);
        setLoading(true);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    public void setLoading(boolean loading) {
        setListShown(!loading);
    }

    /** Lays the rows out as a list. */
    public void updateLayout() {
        RecyclerView list = (RecyclerView) getListView();
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    /** Puts the rows in the screen's sort order. */
    public void applySortOrder() {
        if (selectionHost != null) {
            selectionHost.sort(getState(this).sortOrder);
        }
    }

    /** Opens a folder of the listing. */
    public void openDocument(DocumentInfo folder) {
        DocumentsActivity activity = (DocumentsActivity) requireActivity();
        activity.pushDocument(folder);
        activity.showFragmentForMode(2);
    }

    /**
     * Chooses the loader from the type: 1 lists a document's children, 2 searches a root (its
     * arguments from the query bundle go to the provider as query arguments).
     */
    @Override
    public Loader<DirectoryResult> onCreateLoader(int id, Bundle bundle) {
        Bundle arguments = getArguments();
        Bundle query = arguments != null ? arguments.getBundle("query") : null;
        Uri uri;
        if (type == 1) {
            uri = new Uri.Builder().scheme("content").authority(doc != null ? doc.authority : null)
                    .appendPath("document").appendPath(doc != null ? doc.documentId : null).appendPath("children").build();
        } else if (type == 2) {
            uri = new Uri.Builder().scheme("content").authority(root != null ? root.authority : null)
                    .appendPath("root").appendPath(root != null ? root.rootId : null).appendPath("search").build();
        } else {
            StorageDirectorySupplier.throwIllegalState("Unknown type " + type);
            return null;
        }
        return new DirectoryLoader(requireActivity(), type, root, doc, uri, query);
    }

    /**
     * Applies a finished load: ends the loading state, hands the rows to the list, merges mode
     * and sort order into the shared state (a zero leaves it unchanged) and sorts the rows.
     */
    @Override
    public void onLoadFinished(Loader<DirectoryResult> loader, DirectoryResult result) {
        if (!isAdded()) {
            return;
        }
        setLoading(false);
        DocumentsState state = getState(this);
        if (selectionHost != null) {
            selectionHost.setResult(result);
        }
        if (result.mode != 0) {
            state.mode = result.mode;
        }
        if (result.sortOrder != 0) {
            state.sortOrder = result.sortOrder;
            state.userSortOrder = result.sortOrder;
        }
        updateLayout();
        lastSortOrder = state.sortOrder;
        applySortOrder();
    }

    /** Drops the rows when the loader is reset, so the list stops holding the old folder. */
    @Override
    public void onLoaderReset(Loader<DirectoryResult> loader) {
        if (selectionHost != null) {
            selectionHost.setResult(null);
        }
    }
}
