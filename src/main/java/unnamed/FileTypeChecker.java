package unnamed;

public final class FileTypeChecker {

    /** A path names a folder when it ends with a slash, e.g. "/docs/". */
    public static boolean isDirectoryPath(String path) {
        return path.endsWith("/");
    }
}
