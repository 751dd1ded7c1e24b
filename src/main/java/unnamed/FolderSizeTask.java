/*
 * Computes a folder's size in the background, shows it formatted in a TextView and stores it in
 * the app's folder size cache under the folder path. onPreExecute tags the view with the task, and
 * doInBackground calls AppUtils.calculateSize with the weakly held context. onPostExecute shows
 * the size only when the view and context still exist, the view's tag is still this task, and the
 * task is neither cancelled nor more than two minutes old. cancel sets the local flag, cancels the
 * task itself and signals cancelSignal.
 */
package unnamed;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.TextView;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FolderSizeTask extends BackgroundTask implements Cancelable {

    public final DocumentInfo item;
    public final CancellationSignal cancelSignal;
    public final String path;
    public final AtomicBoolean cancelled;
    /**
     * Weak references let the view and its context be collected while the task is still pending.
     */
    public final WeakReference<TextView> viewRef;
    public final WeakReference<Context> contextRef;
    /**
     * Wall-clock start time that isStaleOrCancelled compares against its two-minute limit.
     */
    public final long startTime;

    public FolderSizeTask(TextView view, DocumentInfo documentInfo) {
        viewRef = new WeakReference<>(view);
        contextRef = new WeakReference<>(view.getContext());
        cancelSignal = new CancellationSignal();
        item = documentInfo;
        path = documentInfo.path;
        cancelled = new AtomicBoolean(false);
        startTime = System.currentTimeMillis();
    }

    @Override
    public final void cancel() {
        cancelled.set(true);
        cancel(false);
        cancelSignal.cancel();
    }

    @Override
    public final Object doInBackground(Object[] params) {
        final String localPath = path;
        // Checked before the costly work, so a task cancelled before it runs computes nothing.
        if (isStaleOrCancelled()) return null;
        try {
            if (!TextUtils.isEmpty(localPath)) {
                final Context context = contextRef.get();
                if (context != null) {
                    return AppUtils.calculateSize(context, item.documentUri, item.path);
                }
            }
        } catch (Exception e) {
            // Cancellation exceptions are dropped silently, while others are logged and reported;
            // in both cases the result is null.
            if (!(e instanceof OperationCanceledException)) {
                Log.w("Documents", "Failed to calculate size for " + localPath, e);
                AppUtils.reportError(e, false);
            }
        }
        return null;
    }

    @Override
    public final void onPreExecute() {
        TextView sizeView = viewRef.get();
        // The view is tagged with this task, so onPostExecute shows the size only while the view
        // still belongs to it.
        if (sizeView != null) sizeView.setTag(this);
    }

    @Override
    public final void onPostExecute(Object result) {
        Long size = (Long) result;
        // A stale result becomes null, so the guard below leaves the view unchanged.
        if (isStaleOrCancelled()) size = null;
        TextView sizeView = viewRef.get();
        final Context context = contextRef.get();

        if (sizeView == null || context == null || sizeView.getTag() != this || size == null) return;
        try {
            // Clearing the tag marks the view as no longer waiting on this task.
            sizeView.setTag(null);
            sizeView.setText(DeviceUtils.INSTANCE.supportsShortFileSize() ?
                    Formatter.formatShortFileSize(ResourceUtils2.getAppContext(context), size) :
                    Formatter.formatFileSize(ResourceUtils2.getAppContext(context), size));

            // Example: a size of 0 with hidesZeroSizes true gives shouldShow false and hides the
            // view; every other case shows it.
            boolean shouldShow = !(DeviceUtils.INSTANCE.hidesZeroSizes() && size == 0);
            sizeView.setVisibility(UiUtils.toVisibility(shouldShow));

            ((FolderSizeCache) DocumentsApplication.getInstance().getComponents().folderSizeCache.getValue()).put(path, size);
        } catch (Exception e) {
            Log.w("Documents", "Error updating size view", e);
            AppUtils.reportError(e, false);
        }
    }

    // Results are ignored once cancelled or after two minutes.
    public final boolean isStaleOrCancelled() {
        // Example: a start at 1,000 ms and a check at 121,001 ms differ by 120,001, which is over
        // 120000, so the result counts as stale.
        return cancelled.get() || taskCancelled.get() || System.currentTimeMillis() - startTime > 120000L;
    }
}
