/*
 * Loads the rows of a folder (type 1) or of a root's search (type 2) from their documents
 * provider, off the main thread. The query bundle goes to the provider as its query arguments; the
 * sort order is the one the user chose (0 leaves the screen's own).
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import androidx.loader.content.AsyncTaskLoader;

import dev.seltadex.apps.anexplorer.DocumentsActivity;
import dev.seltadex.apps.anexplorer.misc.Utils;

/**
 * Holds the last delivered result and closes each one it replaces, so no cursor outlives its use.
 */
public class DirectoryLoader extends AsyncTaskLoader<DirectoryResult> {
    public final int type;
    public final RootInfo root;
    public final DocumentInfo doc;
    public final Uri uri;
    public final Bundle query;
    private final int userSortOrder;
    private CancellationSignal signal;
    private DirectoryResult result;

    public DirectoryLoader(Context context, int type, RootInfo root, DocumentInfo doc, Uri uri, Bundle query) {
        super(context);
        this.type = type;
        this.root = root;
        this.doc = doc;
        this.uri = uri;
        this.query = query;
        // The user's sort order is read once, here. Any other context gives 0, which leaves the
        // screen's own order.
        this.userSortOrder = context instanceof DocumentsActivity ? ((DocumentsActivity) context).state.userSortOrder : 0;
    }

    @Override
    public DirectoryResult loadInBackground() {
        // The cancel check and the signal are set under one lock, so cancelLoadInBackground either
        // sees no signal or the one this query will use.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }
            signal = new CancellationSignal();
        }
        DirectoryResult result = new DirectoryResult();
        try {
            Cursor cursor = getContext().getContentResolver().query(uri, null, query, signal);
            if (cursor != null) {
                // getCount makes the cursor fill its window here, on the background thread,
                // instead of on the main thread when the list first reads it.
                cursor.getCount();
            }
            result.cursor = cursor;
            result.sortOrder = userSortOrder;
        } catch (Exception e) {
            Utils.logException(e, false);
            result.exception = e;
        } finally {
            synchronized (this) {
                // Clearing the signal keeps a later cancel from reaching a query that has already
                // ended.
                signal = null;
            }
        }
        return result;
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        synchronized (this) {
            if (signal != null) {
                // Cancelling the signal stops the provider query that is still running.
                signal.cancel();
            }
        }
    }

    @Override
    public void deliverResult(DirectoryResult data) {
        // After a reset no one will read the data, so it is closed at once.
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        DirectoryResult old = result;
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old result is closed only after the new one has gone out, and not when
        // onStartLoading hands the same cached object out again.
        if (old != null && old != data) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        // Reloads when the content changed or nothing is cached yet. Otherwise the cached result
        // alone is shown.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(DirectoryResult data) {
        if (data != null) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (result != null) {
            result.close();
        }
        // Clearing the cache makes the next onStartLoading load again.
        result = null;
    }
}
