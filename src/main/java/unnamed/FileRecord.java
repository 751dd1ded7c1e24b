/*
 * Mutable record with a fixed name; byte count, depth and times are set later.
 */
package unnamed;

public final class FileRecord {
    public long bytes;
    public final String name;
    public int depth;
    public long startTime;
    public long endTime;

    public FileRecord(String fileName) {
        this.name = fileName;
    }
}
