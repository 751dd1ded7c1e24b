/*
 * Wraps one RemoteFileSystem that is chosen at runtime. tryInitialize picks an SMB client if it
 * starts, otherwise the jcifs SmbNetworkClient, and stores the winner in delegate. Every other operation
 * forwards to delegate. While no delegate is set, each returns a neutral value: null, false, an
 * empty list or a placeholder file info. disconnect and release forward the call and then drop the
 * delegate, so connect must run again before calls do real work.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import kotlin.text.StringsKt;

public final class FallbackStorageAccess implements RemoteFileSystem {

    public final ConnectionInfo connectionInfo;
    /**
     * Null until connect succeeds, and null again after disconnect or release.
     */
    public RemoteFileSystem delegate;

    public FallbackStorageAccess(ConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    @Override
    public final void disconnect() {
        RemoteFileSystem delegate = this.delegate;
        if (delegate != null) {
            delegate.disconnect();
        }
        this.delegate = null;
    }

    @Override
    public final ParcelProxy getParcelProxy(int length, String value) {
        RemoteFileSystem delegate = this.delegate;
        // With no delegate, falls back to the interface's default getParcelProxy.
        return delegate != null ? delegate.getParcelProxy(length, value) : RemoteFileSystem.super.getParcelProxy(length, value);
    }

    // Tries the SMB client first, then the fallback file system.
    @Override
    public final boolean connect() {
        // Both candidates share the same connectionInfo. If both fail, the method returns false
        // and delegate keeps whatever it held before.
        ConnectionInfo connectionInfo = this.connectionInfo;
        RemoteFileSystem previous = this.delegate;
        Smb3NetworkClient smbClient = new Smb3NetworkClient(connectionInfo);
        if (!smbClient.connect()) {
            SmbNetworkClient fallback = new SmbNetworkClient(connectionInfo);
            if (!fallback.connect()) {
                return false;
            }
            delegate = fallback;
        } else {
            delegate = smbClient;
        }
        if (previous != null) {
            previous.disconnect();
        }
        return true;
    }

    @Override
    public final void release() {
        RemoteFileSystem delegate = this.delegate;
        if (delegate != null) {
            delegate.release();
        }
        this.delegate = null;
    }

    @Override
    public final OutputStream openOutputStream(String value) throws IOException {
        RemoteFileSystem delegate = this.delegate;
        return delegate != null ? delegate.openOutputStream(value) : null;
    }

    @Override
    public final boolean createFile(String value) {
        return this.delegate != null ? this.delegate.createFile(value) : false;
    }

    @Override
    public final InputStream openInputStream(String value) {
        RemoteFileSystem delegate = this.delegate;
        return delegate != null ? delegate.openInputStream(value) : null;
    }

    @Override
    public final boolean isConnected() {
        RemoteFileSystem delegate = this.delegate;
        return delegate != null ? delegate.isConnected() : false;
    }

    @Override
    public final RemoteFileInfo getFileInfo(String value) {
        String path;
        // Adds a missing leading slash, so "docs/a.txt" becomes "/docs/a.txt". name and matches
        // are taken from this prefixed path.
        if (StringsKt.startsWith(value, "/", false)) {
            path = value;
        } else {
            path = new StringBuilder().append("/").append(value).toString();
        }
        final String name = StringsKt.substringAfterLast(path, '/', path);
        boolean matches = FileTypeChecker.isDirectoryPath(path);
        RemoteFileSystem delegate = this.delegate;
        if (delegate != null) {
            // The delegate receives the original value, not the prefixed path.
            return delegate.getFileInfo(value);
        }
        // The placeholder keeps value as given and sets both long fields to zero.
        return new RemoteFileInfo(name, value, 0L, 0L, matches, null, 236);
    }

    @Override
    public final List listFiles(String value) {
        RemoteFileSystem delegate = this.delegate;
        if (delegate != null) {
            List files = delegate.listFiles(value);
            // A null list from the delegate is treated like having no delegate and becomes an empty list.
            if (files != null) {
                return files;
            }
        }
        return Collections.emptyList();
    }

    @Override
    public final boolean createDirectory(String value) {
        return this.delegate != null ? this.delegate.createDirectory(value) : false;
    }

    @Override
    public final boolean rename(String value, String value2) {
        RemoteFileSystem delegate = this.delegate;
        return delegate != null ? delegate.rename(value, value2) : false;
    }

    @Override
    public final boolean uploadFile(Context context, RemoteFileInfo remoteFileInfo, DocumentFileBase callback) {
        return this.delegate != null ? this.delegate.uploadFile(context, remoteFileInfo, callback) : false;
    }

    @Override
    public final RemoteFileInfo statPath(String value) {
        RemoteFileSystem delegate = this.delegate;
        return delegate != null ? delegate.statPath(value) : null;
    }

    @Override
    public final boolean deleteFile(String value) {
        RemoteFileSystem delegate = this.delegate;
        return delegate != null ? delegate.deleteFile(value) : false;
    }
}
