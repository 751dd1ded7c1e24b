/*
 * Serves random-access reads and writes on an SMB file through ParcelProxy callbacks. It opens a
 * SmbRandomAccessFile stream on the session in "r" or "rw" mode and caches the file length. Both reads and writes
 * seek first by setting the stream's position b to the requested offset.
 */
package unnamed;

import java.io.InputStream;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

public final class SmbFileChannel extends ParcelProxy {
    public final SmbFile session;
    public final SmbRandomAccessFile stream;
    /**
     * A value of -1 means the length is not yet known. After the first getLength, a failed fetch
     * is cached as 0.
     */
    public long knownLength;

    public SmbFileChannel(SmbFile session, int mode) throws SmbException {
        super(mode, "SmbNetworkClient");
        this.session = session;
        boolean readOnly = false;
        // 268435456 is the read-only open mode
        if (mode == 268435456) {
            readOnly = true;
        }
        this.stream = new SmbRandomAccessFile(session, readOnly ? "r" : "rw");
        this.knownLength = -1L;
    }

    @Override
    public final long getLength() {
        long length = this.knownLength;
        if (length < 0) {
            long fetched = 0;
            try {
                // Any failure while fetching the size is swallowed, so the length is reported as
                // 0.
                fetched = this.session.length();
            } catch (Exception ignored) {
            }
            this.knownLength = fetched;
            return fetched;
        }
        return length;
    }

    @Override
    public final InputStream createInputStream() {
        return null;
    }

    @Override
    public final int onRead(long offset, int size, byte[] buffer) throws SmbException {
        SmbRandomAccessFile file = this.stream;
        if (file.getFilePointer() != offset) {
            file.seek(offset);
        }
        int total = 0;
        // Reads repeat until the buffer span is full or the stream returns nothing more. A short
        // final count is allowed.
        while (total < size) {
            int read = file.read(buffer, total, size - total);
            if (read <= 0) {
                break;
            }
            total += read;
        }
        // A return of -1 means no bytes were read at all.
        if (total == 0) {
            return -1;
        }
        return total;
    }

    @Override
    public final void onClose() {
        ProxyCallback.closeQuietly(this.stream);
    }

    @Override
    public final int onWrite(long offset, int size, byte[] buffer) throws SmbException {
        SmbRandomAccessFile file = this.stream;
        if (file.getFilePointer() != offset) {
            file.seek(offset);
        }
        int total = 0;
        while (total < size) {
            // One write covers the whole remaining span, so this loop body runs once.
            file.write(buffer, total, size - total);
            total += size - total;
        }
        long length = this.knownLength;
        // The cached length grows only if it is already known. For example, length 100 with 50
        // bytes written at offset 80 gives 130.
        if (length >= 0) {
            this.knownLength = Math.max(length, offset + total);
        }
        return total;
    }
}
