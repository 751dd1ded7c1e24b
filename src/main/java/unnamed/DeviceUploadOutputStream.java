/*
 * The stream DeviceNetworkClient.openOutputStream hands out: the bytes go to a local temporary
 * file, and close sends that file to the device (PUT base/api/file/rootId/path), then deletes it.
 * A failed upload makes close throw.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

import dev.seltadex.apps.anexplorer.network.utils.DeviceClient;

public final class DeviceUploadOutputStream extends FilterOutputStream {
    private final DeviceNetworkClient owner;
    private final String targetPath;
    private final File tempFile;
    private boolean closed;

    public DeviceUploadOutputStream(DeviceNetworkClient owner, String targetPath, File tempFile, FileOutputStream delegate) {
        super(delegate);
        this.owner = owner;
        this.targetPath = targetPath;
        this.tempFile = tempFile;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            super.close();
            if (!DeviceClient.putFile(owner.httpClient, owner.getBaseUrl(), owner.getRootPath(), targetPath, tempFile)) {
                throw new IOException("Upload to the device failed: " + targetPath);
            }
        } finally {
            tempFile.delete();
        }
    }
}
