/*
 * Base of the proxy file descriptor callbacks: reads and writes at an offset and a close, the
 * shape of android.os.ProxyFileDescriptorCallback, usable below API 26 through
 * ParcelFileDescriptorFactory.
 */
package unnamed;

import android.system.ErrnoException;

import java.io.IOException;

public abstract class ProxyCallback {

    public abstract int onRead(long offset, int size, byte[] data) throws ErrnoException, IOException;

    public abstract int onWrite(long offset, int size, byte[] data) throws ErrnoException, IOException;

    public abstract void onClose();

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
