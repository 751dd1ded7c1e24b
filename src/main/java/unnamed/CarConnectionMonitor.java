/*
 * Tracks whether the content provider at CONNECTION_URI reports a car connection, and calls the
 * callback when that state flips. The constructor keeps the application context, sets up the
 * observer and flags, and at once queues a ConnectionRunnable on the executor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CarConnectionMonitor {
    public static final Uri CONNECTION_URI = Uri.parse("content://androidx.car.app.connection");
    public final Context context;
    public final ConnectionCallback callback;
    public final Executor executor;
    public final ConnectionObserver contentObserver;
    public final AtomicBoolean connected;
    public final AtomicBoolean pending;

    public CarConnectionMonitor(Context applicationContext, ConnectionCallback observer) {
        this.context = applicationContext.getApplicationContext();
        this.callback = observer;
        this.executor = ExecutorProvider.getExecutor();
        this.contentObserver = new ConnectionObserver(this, (byte) 0);
        this.connected = new AtomicBoolean();
        this.pending = new AtomicBoolean();
        this.executor.execute(new ConnectionRunnable(this, (byte) 1));
    }

    /**
     * Reads the CarConnectionState column of the first row. A missing column, no rows or a null
     * cursor leaves the state false.
     */
    public final void updateConnectionState() {
        boolean z = false;
        boolean oldState = this.connected.get();
        try {
            Cursor cursor = this.context.getContentResolver().query(CONNECTION_URI, new String[]{"CarConnectionState"}, null, null, null);
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex("CarConnectionState");
                    if (columnIndex != -1 && cursor.moveToNext()) {
                        z = cursor.getInt(columnIndex) != 0;
                    }
                    cursor.close();
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // A failed query counts as not connected
        }
        this.connected.set(z);
        // The new state is always stored, but the callback runs only on a real change and only
        // while pending is false.
        if (oldState != z && !this.pending.get()) {
            this.callback.run();
        }
    }
}
