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

    /** Whether the id's path takes a ".." step, which leads out of any folder its prefix names. */
    public static boolean hasParentStep(String documentId) {
        return ("/" + documentId.substring(documentId.indexOf(':') + 1) + "/").contains("/../");
    }

    /** displayName with " (n)" before its extension: the n-th choice when the name is taken. */
    public static String numberedName(String displayName, int n) {
        int dot = displayName.lastIndexOf('.');
        return (dot > 0 ? displayName.substring(0, dot) : displayName) + " (" + n + ")" + (dot > 0 ? displayName.substring(dot) : "");
    }
}
