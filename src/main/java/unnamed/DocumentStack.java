package unnamed;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.LinkedList;

/**
 * The folders the user has opened, from the root's document (first) to the current folder (last),
 * and the root they belong to.
 */
public class DocumentStack extends LinkedList<DocumentInfo> {
    public RootInfo root;

    /** Swaps the saved root for the matching root that the providers list now. */
    public void restoreStack(Collection<RootInfo> roots) throws FileNotFoundException {
        if (root == null) {
            throw new FileNotFoundException("No root in the saved stack");
        }
        for (RootInfo candidate : roots) {
            if (candidate != null && root.rootId != null && root.rootId.equals(candidate.rootId)
                    && root.authority != null && root.authority.equals(candidate.authority)) {
                root = candidate;
                return;
            }
        }
        throw new FileNotFoundException("Failed to find matching root for " + root.authority + "/" + root.rootId);
    }

    public void reset() {
        clear();
        root = null;
    }
}
