/*
 * Random-access reads and writes on an open smbj file handle, behind a proxy file descriptor.
 */
package unnamed;

import com.hierynomus.smbj.share.File;

/**
 * Serves a proxy file descriptor's reads and writes from an open smbj File. The length is the
 * file's end-of-file position, and closing the proxy closes the handle before the superclass close
 * runs.
 */
public final class SmbParcelProxy extends ParcelProxy {
    public final File file;

    public SmbParcelProxy(File file, int mode) {
        super(mode, "Smb3NetworkClient");
        this.file = file;
    }

    @Override
    public final long getLength() {
        return this.file.getFileInformation().getStandardInformation().getEndOfFile();
    }

    @Override
    public final int onRead(long offset, int size, byte[] data) {
        int total = 0;
        while (total < size) {
            // Repeats reads until size bytes are in data or the server returns none, filling from
            // index total. Near the end of the file it returns fewer bytes.
            int read = this.file.read(data, offset + total, total, size - total);
            if (read <= 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    @Override
    public final int onWrite(long offset, int size, byte[] data) {
        return (int) this.file.write(data, offset, 0, size);
    }

    @Override
    public final void onClose() {
        ProxyCallback.closeQuietly(this.file);
        super.onClose();
    }
}
