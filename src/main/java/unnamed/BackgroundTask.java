/*
 * A task whose doInBackground runs on a worker thread, between onPreExecute and onPostExecute on
 * the main thread; cancel(...) marks it cancelled, and onPostExecute still gets the result, so a
 * task checks taskCancelled itself.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public final AtomicBoolean taskCancelled = new AtomicBoolean(false);

    public abstract Object doInBackground(Object[] params);

    public void onPreExecute() {
    }

    public void onPostExecute(Object result) {
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return taskCancelled.compareAndSet(false, true);
    }

    /** Call on the main thread. */
    public final BackgroundTask execute(Object... params) {
        onPreExecute();
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Object result = doInBackground(params);
            main.post(() -> onPostExecute(result));
        });
        return this;
    }
}
