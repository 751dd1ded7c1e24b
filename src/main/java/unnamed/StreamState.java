package unnamed;

import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import dev.seltadex.apps.anexplorer.operations.OperationService;

import java.util.ArrayList;

/**
 * Starts and cancels the operation behind OperationFragment: in SERVICE mode it sends the
 * operation to OperationService with ACTION_START_OPERATION and cancels it with
 * ACTION_CANCEL_OPERATION; when the operation's state reaches an end, finish hands it to the
 * completion callback once.
 */
public final class StreamState {

    public final FragmentActivity target;
    public final ExecutionMode mode;
    private String operationId;
    private Runnable callback;

    public StreamState(FragmentActivity target, ExecutionMode mode) {
        this.target = target;
        this.mode = mode;
    }

    public void startOperation(OperationType type, ArrayList documents, DocumentInfo to, RootInfo root, Runnable callback) {
        ArrayList<String> paths = new ArrayList<>();
        for (Object document : documents) {
            paths.add(((DocumentInfo) document).path);
        }
        SuspendJob operation = new SuspendJob(LabelUtils.resolveLabel(target, type), type, paths, to != null ? to.path : null);
        this.operationId = operation.id;
        this.callback = callback;
        if (mode != ExecutionMode.SERVICE) {
            // Nothing runs in process here: only file operations exist, and they run in the
            // service.
            OperationState state = new OperationState(operation.id, OperationStatus.FAILED, 0, paths.size(), null, "Unsupported operation " + type);
            OperationStateRegistry.update(operation.id, state);
            return;
        }
        Intent intent = new Intent(target, OperationService.class).setAction("dev.seltadex.apps.anexplorer.free.ACTION_START_OPERATION");
        intent.putExtra("extra_operation", operation);
        ContextCompat.startForegroundService(target, intent);
    }

    public String getOperationId() {
        return operationId;
    }

    public void cancel() {
        if (operationId == null) {
            return;
        }
        Intent intent = new Intent(target, OperationService.class).setAction("dev.seltadex.apps.anexplorer.free.ACTION_CANCEL_OPERATION");
        intent.putExtra("extra_operation_id", operationId);
        target.startService(intent);
    }

    public void finish(OperationState state) {
        Runnable callback = this.callback;
        this.callback = null;
        if (callback != null) {
            callback.run();
        }
    }
}
