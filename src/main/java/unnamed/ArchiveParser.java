/*
 * Reads the archive location out of an archives documents provider id (see ArchiveLocation).
 */
package unnamed;

public final class ArchiveParser {
    private ArchiveParser() {
    }

    public static ArchiveLocation parse(String documentId) {
        return ArchiveLocation.fromIdString(documentId);
    }
}
