/*
 * A document path of the web API split into its root id and the path inside the root (no leading
 * or trailing slash, empty for the root's top).
 */
package unnamed;

public final class ParsedPath {
    public final String rootId;
    public final String relativePath;

    public ParsedPath(String rootId, String relativePath) {
        this.rootId = rootId;
        this.relativePath = relativePath;
    }
}
