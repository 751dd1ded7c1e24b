/*
 * Loader callbacks of the saved connections screen (kind 5 of the merged class): loads the
 * saved connections from ExplorerProvider and hands them to the fragment's adapter, then shows
 * the list.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import dev.seltadex.apps.anexplorer.provider.ExplorerProvider;

public final class CachedResult implements LoaderManager.LoaderCallbacks<Cursor> {
    public final ConnectionsFragment fragment;
    public final Context context;
    /** Shown by the fragment when no connection is saved. */
    public final String emptyMessage;
    public final byte kind;

    public CachedResult(ConnectionsFragment fragment, Context context, String emptyMessage, byte kind) {
        this.fragment = fragment;
        this.context = context;
        this.emptyMessage = emptyMessage;
        this.kind = kind;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, ExplorerProvider.getContentUri(), null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (fragment.connectionsAdapter != null) {
            fragment.connectionsAdapter.swapCursor(data);
        }
        if (fragment.getView() != null) {
            fragment.setListShown(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (fragment.connectionsAdapter != null) {
            fragment.connectionsAdapter.swapCursor(null);
        }
    }
}
