/*
 * Background task that registers storage document roots with StorageRoot.F, then runs onDone after
 * a delay. The external and extra authorities are always included, and the USB authority only when
 * mass storage is enabled in settings.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import dev.seltadex.apps.anexplorer.setting.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class StorageInitTask extends TaskRunner.Task
{
    public final long delayMillis;
    public final Context context;
    public final Runnable onDone;
    public final int retryCount;
    
    public StorageInitTask(final int retryCount, final long delayMillis, final Context context, final Runnable onDone) {
        this.retryCount = retryCount;
        this.delayMillis = delayMillis;
        this.context = context;
        this.onDone = onDone;
    }
    
    @Override
    public final void doInBackground() {
        // A delay is applied only after more than five retries. An interrupted or failed sleep is
        // printed, and the work continues.
        if (this.retryCount > 5) {
            try {
                Thread.sleep(this.delayMillis);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        final Object[] elements = { "dev.seltadex.apps.anexplorer.free.externalstorage.documents" };
        final ArrayList list = new ArrayList(1);
        final Object element = elements[0];
        Objects.requireNonNull(element);
        list.add(element);
        final List authorities = Collections.unmodifiableList(list);
        // The list is copied into a mutable ArrayList so more authorities can be appended.
        final ArrayList roots = new ArrayList(authorities);
        roots.add("dev.seltadex.apps.anexplorer.free.extra.documents");
        final Context context = this.context;
        if (SettingsActivity.useMassStorage(context)) {
            roots.add("dev.seltadex.apps.anexplorer.free.usbstorage.documents");
        }
        StorageRoot.F(context, (String[])roots.toArray(new String[0]));
    }
    
    @Override
    public final void onPostExecute(final Object o) {
        // new Handler() binds to the looper of the thread running onPostExecute, and onDone runs
        // after delayMillis.
        new Handler().postDelayed(this.onDone, this.delayMillis);
    }
}
