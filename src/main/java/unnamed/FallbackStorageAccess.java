/*
 * Wraps one RemoteFileSystem that is chosen at runtime. tryInitialize picks an SMB client if it
 * starts, otherwise a LocalFileSystem, and stores the winner in delegate. Every other operation
 * forwards to delegate. While no delegate is set, each returns a neutral value: null, false, an
 * empty list or a placeholder file info. reset and clear forward the call and then drop the
 * delegate, so tryInitialize must run again before calls do real work.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class FallbackStorageAccess implements RemoteFileSystem {

    public final ConnectionInfo connectionInfo;
    /**
     * Null until tryInitialize succeeds, and null again after reset or clear.
     */
    public RemoteFileSystem delegate;

    public FallbackStorageAccess(ConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    @Override
    public final void reset() {
        RemoteFileSystem delegate = this.delegate;
        if (delegate != null) {
            delegate.reset();
        }
        this.delegate = null;
    }

    @Override
    public final ParcelProxy getResource(int length, String value) {
        RemoteFileSystem delegate = this.delegate;
        // With no delegate, falls back to the interface's default getResource.
        return delegate != null ? delegate.getResource(length, value) : RemoteFileSystem.super.getResource(length, value);
    }

    // Tries the SMB client first, then the fallback file system.
    @Override
    public final boolean tryInitialize() {
        // Both candidates share the same connectionInfo. If both fail, the method returns false
        // and delegate keeps whatever it held before.
        ConnectionInfo connectionInfo = this.connectionInfo;
        Smb3NetworkClient smbClient = new Smb3NetworkClient(connectionInfo);
        if (!smbClient.tryInitialize()) {
            LocalFileSystem fallback = new LocalFileSystem(connectionInfo);
            if (!fallback.tryInitialize()) {
                return false;
            }
            delegate = fallback;
        } else {
            delegate = smbClient;
        }
        return true;
    }

    @Override
    public final void clear() {
        RemoteFileSystem delegate = this.delegate;
        if (delegate != null) {
            delegate.clear();
        }
        this.delegate = null;
    }

    @Override
    public final OutputStream openOutputStream(String value) throws IOException {
        RemoteFileSystem delegate = this.delegate;
        return delegate != null ? delegate.openOutputStream(value) : null;
    }

    @Override
    public final boolean exists(String value) {
        return this.delegate != null ? this.delegate.exists(value) : false;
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
        if (vb8.z0(value, "/", false)) {
            path = value;
        } else {
            path = new StringBuilder().append("/").append(value).toString();
        }
        final String name = ob8.f1('/', path, path);
        boolean matches = FileTypeChecker.matches(path);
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
            // A null list from the delegate is treated like having no delegate and becomes jh2.a.
            if (files != null) {
                return files;
            }
        }
        return jh2.a;
    }

    @Override
    public final boolean isDirectory(String value) {
        return this.delegate != null ? this.delegate.isDirectory(value) : false;
    }

    @Override
    public final boolean copyFile(String value, String value2) {
        RemoteFileSystem delegate = this.delegate;
        return delegate != null ? delegate.copyFile(value, value2) : false;
    }

    @Override
    public final boolean deployTo(Context context, RemoteFileInfo remoteFileInfo, h62 callback) {
        return this.delegate != null ? this.delegate.deployTo(context, remoteFileInfo, callback) : false;
    }

    @Override
    public final RemoteFileInfo findFile(String value) {
        RemoteFileSystem delegate = this.delegate;
        return delegate != null ? delegate.findFile(value) : null;
    }

    @Override
    public final boolean isFile(String value) {
        RemoteFileSystem delegate = this.delegate;
        return delegate != null ? delegate.isFile(value) : false;
    }
}
