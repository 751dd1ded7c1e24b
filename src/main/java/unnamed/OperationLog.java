/*
 * Writes one debug line per progress report under the "OperationService" tag, such as "op1 RUNNING
 * 2/5 a.txt"; the name is left off when null.
 */
package unnamed;

import android.util.Log;

/**
 * Logs the progress reports of operations.
 */
public final class OperationLog {

    public static void record(String operationId, OperationProgress progress) {
        Log.d("OperationService", operationId + " " + progress.status + " " + progress.completed + "/" + progress.total
                + (progress.currentName != null ? " " + progress.currentName : ""));
    }
}
