package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * One file operation as sent to OperationService in "extra_operation": its id (which also keys
 * the service's job maps and the notification), the title shown, the type, the paths of the items
 * it works on, and the target path (destination folder for copy, move and extract, the archive
 * for compress, the new path for rename).
 */
public final class SuspendJob implements Serializable {

    public final String id;
    public final String title;
    public final OperationType type;
    public final ArrayList<String> items;
    public final String target;

    public SuspendJob(String title, OperationType type, ArrayList<String> items, String target) {
        this.id = UUID.randomUUID().toString();
        this.title = title;
        this.type = type;
        this.items = items;
        this.target = target;
    }
}
