/*
 * Runs a task's background part on a worker thread, then its onPostExecute on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRunner {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** A unit of work for TaskRunner. */
    public abstract static class Task {
        public abstract void doInBackground();

        public void onPostExecute(Object result) {
        }
    }

    public void execute(Task task) {
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            task.doInBackground();
            main.post(() -> task.onPostExecute(null));
        });
    }
}
