/*
 * Implements NetworkClient as a client that never connects: every operation reports failure
 * through false, an empty array or null. createFile is the one method that produces something, a
 * NoOpNetworkFile for the given path, so callers can still build file objects without any
 * connection.
 */
package dev.seltadex.apps.anexplorer.network.clients;

import dev.seltadex.apps.anexplorer.network.NetworkClient;
import dev.seltadex.apps.anexplorer.network.NetworkFile;
import dev.seltadex.apps.anexplorer.network.files.NoOpNetworkFile;

import java.io.InputStream;
import java.io.OutputStream;

public final class NoOpNetworkClient extends NetworkClient {

    @Override
    public final boolean connectClient() {
        return false;
    }

    @Override
    public final boolean isConnected() {
        return false;
    }

    @Override
    public final NetworkFile[] listFiles(NetworkFile networkFile) {
        // An empty array rather than null, so callers can loop over the result without a null
        // check.
        return new NetworkFile[0];
    }

    @Override
    public final InputStream getInputStream(String fileName, String parentPath) {

        return null;
    }

    @Override
    public final OutputStream getOutputStream(String fileName, String parentPath) {
        return null;
    }

    @Override
    public final boolean create(String fileName, boolean isDirectory) {
        return false;
    }

    @Override
    public final boolean deleteFile(String filePath){
        return false;
    }

    @Override
    public final NetworkFile createFile(String path) {
        return new NoOpNetworkFile(path);
    }
}
