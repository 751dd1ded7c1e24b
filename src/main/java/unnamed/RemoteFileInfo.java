/*
 * One file or folder on a remote file system, as listed or looked up by a RemoteFileSystem.
 */
package unnamed;

public final class RemoteFileInfo {
    public final String name;
    /** Full path on the server, with a leading slash. */
    public final String path;
    public final long size;
    public final long lastModified;
    public final boolean isDirectory;
    /** "r", then "w" or "-" (writable), then "h" or "-" (hidden); null when unknown. */
    public final String permissions;

    /** defaults (a bit per parameter) is kept for the callers' argument lists; every value is given. */
    public RemoteFileInfo(String name, String path, long size, long lastModified, boolean isDirectory, String permissions, int defaults) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
        this.isDirectory = isDirectory;
        this.permissions = permissions;
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return isDirectory;
    }
}
