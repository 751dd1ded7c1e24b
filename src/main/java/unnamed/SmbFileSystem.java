/*
 * Implements a java.nio FileSystem on a single share of an SMB session. It turns NIO open options
 * into SMB access sets, create dispositions and create options. Existence checks, deletion and
 * watch services all go through session.connectShare(shareName). Paths use a backslash separator
 * and are anchored at one shared root path. Closing marks the file system closed, unregisters it
 * from the provider and closes the session even when unregistering throws. Operations it does not
 * handle throw NotSupportedException.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.AccessMode;
import java.nio.file.FileSystem;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.WatchService;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.nio.file.spi.FileSystemProvider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class SmbFileSystem extends FileSystem {
    /**
     * getPath returns this single instance for a lone backslash and also uses it as the anchor for
     * absolute paths.
     */
    public final SmbPath rootPath = new SmbPath(this, null, null);
    public final SmbProvider provider;
    public final SmbSession session;
    public final String shareName;
    /**
     * The field is volatile, so isOpen in any thread sees the false written by close().
     */
    public volatile boolean open = true;

    public SmbFileSystem(SmbProvider smbProvider, SmbSession smbSession, String str) {
        this.provider = smbProvider;
        this.session = smbSession;
        this.shareName = str;
    }

    /**
     * Append takes precedence over write, so a set with both gives only FILE_APPEND_DATA. Read is
     * added when it is requested or when neither write nor append is. For example, {write} gives
     * FILE_WRITE_DATA, the empty set gives FILE_READ_DATA, and {append, read} gives
     * FILE_APPEND_DATA plus FILE_READ_DATA. Any set containing the unsupported option throws
     * before anything is built.
     */
    public static EnumSet toDesiredAccess(Set set) {
        boolean read = set.contains(OpenOption2.readOption());
        boolean append = set.contains(OpenOption2.appendOption());
        boolean write = false;
        if (!append && set.contains(OpenOption2.writeOption())) {
            write = true;
        }
        if (!set.contains(OpenOption2.unsupportedOption())) {
            EnumSet access = EnumSet.noneOf(v5.class);
            if (append) {
                access.add(v5.FILE_APPEND_DATA);
            } else if (write) {
                access.add(v5.FILE_WRITE_DATA);
            }
            // Read access is requested explicitly or when no write access was asked for.
            if (read || !(write || append)) {
                access.add(v5.FILE_READ_DATA);
            }
            return access;
        }
        throw new NotSupportedException();
    }

    // Maps the open options to a numeric create disposition.
    public static int toCreateDisposition(Set set) {
        // Checks run in priority order: createNew wins even alongside create (3); write together
        // with truncate gives 6 with or without create; otherwise create alone gives 4 and no
        // matching option gives 2.
        if (set.contains(OpenOption2.createNewOption())) {
            return 3;
        }
        if (set.contains(OpenOption2.writeOption()) && set.contains(OpenOption2.truncateOption())) {
            return 6;
        }
        return set.contains(OpenOption2.createOption()) ? 4 : 2;
    }

    public static EnumSet toCreateOptions(Set set) {
        // Returns null rather than an empty set when neither sync nor dsync is present, so callers
        // must accept null.
        if (set.contains(OpenOption2.syncOption()) || set.contains(OpenOption2.dsyncOption())) {
            return EnumSet.of(FileFlag.FILE_WRITE_THROUGH);
        }
        return null;
    }

    @Override // java.nio.file.FileSystem
    public final void close() {
        SmbSession smbSession = this.session;
        try {
            // open is cleared before unregistering, so isOpen reports false even if
            // removeFileSystem throws.
            this.open = false;
            this.provider.removeFileSystem(this);
        } catch (Throwable e) {
            // On failure the session is still closed; any error from that close is attached as
            // suppressed to the original error, which is then rethrown.
            try {
                smbSession.close();
            } catch (Throwable suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
        smbSession.close();
    }

    /**
     * Only an existence check is supported: any requested mode throws NotSupportedException. A
     * successful getFileInfo on the share means the path exists.
     */
    public final void checkAccess(Path path, AccessMode... modes) throws IOException {
        if (modes.length > 0) {
            throw new NotSupportedException();
        }
        try {
            this.session.connectShare(this.shareName).getFileInfo(path.toString());
        } catch (ShareException e) {
            // Only the two not-found statuses become NoSuchFileException. Any other share error is
            // passed to Log2.reportError and then rethrown as an IOException.
            if (lt5.b(e.statusCode) != lt5.STATUS_OBJECT_PATH_NOT_FOUND && lt5.b(e.statusCode) != lt5.STATUS_OBJECT_NAME_NOT_FOUND) {
                Log2.reportError(e);
                throw new IOException(e);
            } else {
                throw new NoSuchFileException(path.toString());
            }
        }
    }

    public final void deleteFile(SmbPath smbPath) throws IOException {
        EnumSet access = EnumSet.of(v5.DELETE);
        // The handle is opened with DELETE access only; the code below closes it whether or not
        // delete() throws and adds any close error to the delete error as suppressed.
        SmbFile file = this.session.connectShare(this.shareName).openFile(0, smbPath.toString(), null, access, null, null);
        try {
            file.delete();
        } catch (Throwable e) {
            try {
                file.close();
            } catch (Throwable suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
        file.close();
    }

    @Override // java.nio.file.FileSystem
    public final Iterable getFileStores() {
        throw new NotSupportedException();
    }

    @Override // java.nio.file.FileSystem
    public final PathMatcher getPathMatcher(String str) {
        throw new NotSupportedException();
    }

    @Override // java.nio.file.FileSystem
    public final Iterable getRootDirectories() {
        return Collections.singletonList(this.rootPath);
    }

    @Override // java.nio.file.FileSystem
    public final String getSeparator() {
        return "\\";
    }

    @Override // java.nio.file.FileSystem
    public final UserPrincipalLookupService getUserPrincipalLookupService() {
        throw new NotSupportedException();
    }

    @Override // java.nio.file.FileSystem
    public final boolean isOpen() {
        return this.open;
    }

    @Override // java.nio.file.FileSystem
    public final boolean isReadOnly() {
        return false;
    }

    @Override // java.nio.file.FileSystem
    public final WatchService newWatchService() throws IOException {
        try {
            return new SmbWatchService(this.session.connectShare(this.shareName), this);
        } catch (ConnectionException e) {
            Log2.reportFailure("Can't connect share", e);
            throw new IOException("Can't connect share", e);
        }
    }

    @Override // java.nio.file.FileSystem
    public final SmbPath getPath(String str, String... more) {
        String joined;
        if (more.length != 0) {
            StringBuilder sb = new StringBuilder(str);
            for (String part : more) {
                if (!part.isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append('\\');
                    }
                    sb.append(part);
                }
            }
            joined = sb.toString();
        } else {
            joined = str;
        }
        // The replacement string is an escaped backslash because replaceAll gives backslash a
        // special meaning in replacements.
        String normalized = joined.replaceAll("/", "\\\\");
        if (normalized.equals("\\")) {
            return this.rootPath;
        }
        // An empty string gives a relative path with no elements, not the root.
        if (normalized.isEmpty()) {
            return SmbPath.create(this, null, Collections.emptyList());
        }
        if (normalized.startsWith("\\")) {
            // A leading backslash makes the rest absolute under rootPath. Splitting uses an
            // escaped-backslash regex, doubled backslashes leave empty segments in the middle, and
            // split drops trailing empty segments.
            return SmbPath.create(this, this.rootPath, new ArrayList(Arrays.asList(normalized.substring(1).split("\\\\"))));
        }
        return SmbPath.create(this, null, new ArrayList(Arrays.asList(normalized.split("\\\\"))));
    }

    @Override // java.nio.file.FileSystem
    public final FileSystemProvider provider() {
        return this.provider;
    }

    @Override // java.nio.file.FileSystem
    public final Set supportedFileAttributeViews() {
        throw new NotSupportedException();
    }
}
