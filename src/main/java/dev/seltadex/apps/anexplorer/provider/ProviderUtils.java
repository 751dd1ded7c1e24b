/*
 * Document id helpers shared by the app's documents providers. Ids are "root:path/inside/root".
 */
package dev.seltadex.apps.anexplorer.provider;

public final class ProviderUtils {
    private ProviderUtils() {
    }

    /** The id of the containing folder; the id itself at the top of its root. */
    public static String getParentDocumentId(String documentId) {
        int split = documentId.indexOf(':');
        String path = documentId.substring(split + 1);
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.isEmpty()) {
            return documentId;
        }
        int slash = path.lastIndexOf('/');
        return documentId.substring(0, split + 1) + (slash < 0 ? "" : path.substring(0, slash));
    }
}
