/*
 * Exposes a few POSIX constants from android.system.OsConstants as static finals and wraps
 * Os.lseek so that its failures surface as IOException. The constants are copied once, when the
 * class initializes. Any exception there is rethrown as a RuntimeException, which makes the class
 * fail to initialize.
 */
package dev.seltadex.apps.anexplorer.misc;

import android.system.Os;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.IOException;

public abstract class OsCompat {

    public static final int SEEK_CUR;
    public static final int SEEK_SET;

    public static final int EINVAL;
    public static final int EBADF;

    public static final int EIO;

    static {
        try {
            SEEK_CUR = OsConstants.SEEK_CUR;
            int seekEnd = OsConstants.SEEK_END;
            SEEK_SET = OsConstants.SEEK_SET;

            EINVAL = OsConstants.EINVAL;
            EBADF = OsConstants.EBADF;

            EIO = OsConstants.EIO;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Any failure from Os.lseek is wrapped in IOException, the only checked type callers must
     * handle.
     */
    public static Long lseek(FileDescriptor fd, long offset, int whence) throws IOException {
        try {
            // Returns the new file offset that lseek reports, boxed as a Long.
            return Os.lseek(fd, offset, whence);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

}
