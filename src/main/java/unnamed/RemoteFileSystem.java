/*
 * A file system on a server (SMB, WebDAV, FTP, SFTP, another device), addressed by paths from
 * its root. connect before use; disconnect and release when done.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface RemoteFileSystem {

    boolean connect();

    void disconnect();

    /** Frees what the client holds; by default the same as disconnect. */
    default void release() {
        disconnect();
    }

    boolean isConnected();

    /** The file's info, from the cache when known; a placeholder built from the path otherwise. */
    RemoteFileInfo getFileInfo(String path);

    /** Asks the server about the file; null when it is not there. */
    RemoteFileInfo statPath(String path);

    List listFiles(String path);

    InputStream openInputStream(String path);

    /** A stream from byte offset on; by default the stream from the start with offset skipped. */
    default InputStream openInputStreamAt(long offset, String path) {
        InputStream in = openInputStream(path);
        if (in == null || offset <= 0) {
            return in;
        }
        try {
            long skipped = 0;
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                if (n <= 0) {
                    if (in.read() < 0) {
                        break;
                    }
                    n = 1;
                }
                skipped += n;
            }
        } catch (IOException e) {
            ProxyCallback.closeQuietly(in);
            return null;
        }
        return in;
    }

    OutputStream openOutputStream(String path) throws IOException;

    boolean createDirectory(String path);

    boolean createFile(String path);

    boolean deleteFile(String path);

    boolean rename(String path, String newPath);

    /** Copies a local document into the folder remoteFolder. */
    boolean uploadFile(Context context, RemoteFileInfo remoteFolder, DocumentFileBase file);

    /**
     * A proxy for a file descriptor on path: reads stream from openInputStreamAt, writes go to
     * openOutputStream.
     */
    default ParcelProxy getParcelProxy(int mode, String path) {
        final RemoteFileSystem fileSystem = this;
        return new ParcelProxy(mode, "RemoteFileSystem") {
            @Override
            public long getLength() {
                RemoteFileInfo info = fileSystem.statPath(path);
                return info != null ? info.size : -1L;
            }

            @Override
            public InputStream createInputStreamAt(long offset) {
                return fileSystem.openInputStreamAt(offset, path);
            }

            @Override
            public OutputStream createOutputStream() throws IOException {
                return fileSystem.openOutputStream(path);
            }
        };
    }
}
