/*
 * Name, size, modification time, MIME type and type of one document, as read by
 * BaseFailure.queryMetadata.
 */
package unnamed;

/**
 * Every field is final and set only by the constructor, so an instance keeps the values read at
 * query time and never changes afterwards.
 */
public final class DocumentMetadata {
    private final String name;
    private final long size;
    private final long lastModified;
    private final String mimeType;
    private final int type;

    /**
     * The values are stored exactly as given and none is checked, so a null name or MIME type
     * reaches the getters unchanged.
     */
    public DocumentMetadata(String name, long size, long lastModified, String mimeType, int type) {
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
        this.mimeType = mimeType;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getType() {
        return type;
    }
}
