/*
 * The older network client API: connect, list, stream and create files on a server addressed by
 * folder and file names.
 */
package dev.seltadex.apps.anexplorer.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class NetworkClient {

    public abstract boolean connectClient() throws IOException;

    public abstract boolean isConnected();

    public abstract NetworkFile[] listFiles(NetworkFile networkFile) throws IOException;

    public abstract InputStream getInputStream(String fileName, String parentPath) throws IOException;

    public abstract OutputStream getOutputStream(String fileName, String parentPath) throws IOException;

    public abstract boolean create(String fileName, boolean isDirectory) throws IOException;

    public abstract boolean deleteFile(String filePath) throws IOException;

    public abstract NetworkFile createFile(String path);
}
