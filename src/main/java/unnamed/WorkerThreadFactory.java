/*
 * Names each new thread with a prefix plus a counter: "WM.task-" when taskExecutor is true,
 * otherwise "androidx.work-".
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class WorkerThreadFactory implements ThreadFactory {

    public final AtomicInteger threadCount;
    public final boolean taskExecutor;

    public WorkerThreadFactory(boolean taskExecutor) {
        this.taskExecutor = taskExecutor;
        this.threadCount = new AtomicInteger(0);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        String str;
        if (this.taskExecutor) {
            str = "WM.task-";
        } else {
            str = "androidx.work-";
        }
        final StringBuilder stringBuilder = new StringBuilder(str);
        // incrementAndGet makes numbering start at 1 and stay unique per factory, even across
        // threads: "WM.task-1", then "WM.task-2".
        stringBuilder.append(this.threadCount.incrementAndGet());
        return new Thread(runnable, stringBuilder.toString());
    }
}
