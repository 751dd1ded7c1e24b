package needle;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * Task which needs to perform UI update after execution
 */
abstract public class UiRelatedTask extends AbstractCancelableRunnable {

    public final static Handler sUiHandler = new Handler(Looper.getMainLooper());

    @Override
    final public void run() {
        // set background thread priority
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Object object =  doWork();
        // The doWork result is posted to the main looper, so thenDoUiRelatedWork runs on the UI
        // thread only after doWork returns, even when that result is null.
        sUiHandler.post(new UiRelatedTask$1(this, 0, object));
    }

    /**
     * Custom logic performed in this method
     * @return any object you need for passing to thenDoUiRelatedWork();
     */
    abstract public Object doWork();

    /**
     * Could access UI thread related work.
     * @param object Object you pass from doWork()
     */
    abstract public void thenDoUiRelatedWork(Object object);

}
