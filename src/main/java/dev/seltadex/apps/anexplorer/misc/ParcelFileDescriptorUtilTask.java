/*
 * Copies bytes between a pair of ParcelFileDescriptors and a ParcelProxy, on whatever thread runs
 * it. When classId is 0 it reads from the proxy in 51200-byte chunks and writes them into
 * descriptors[1]. Any other value reads descriptors[0] and hands each chunk to the proxy. In both
 * directions a length mismatch is only logged, and a failure closes the descriptor with the error
 * message. proxy.onClose runs last either way.
 */
package dev.seltadex.apps.anexplorer.misc;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import unnamed.ParcelProxy;

import java.io.IOException;

public final class ParcelFileDescriptorUtilTask implements Runnable {

    private static final String TAG = "ParcelFileDescriptorUtil";

    /**
     * Only index 1 is used when classId is 0, and only index 0 otherwise.
     */
    private final ParcelFileDescriptor[] descriptors;
    private final ParcelProxy proxy;
    private final int classId;

    public ParcelFileDescriptorUtilTask(ParcelFileDescriptor[] descriptors, ParcelProxy proxy, int classId) {
        this.classId = classId;
        this.descriptors = descriptors;
        this.proxy = proxy;
    }

    @Override
    public final void run() {
        switch (classId) {
            case 0: // read
                try (ParcelFileDescriptor.AutoCloseOutputStream out =
                             new ParcelFileDescriptor.AutoCloseOutputStream(descriptors[1])) {
                    byte[] buffer = new byte[51200];
                    // The length is read before copying; a value of 0 or less skips the
                    // completeness check.
                    long size = proxy.getLength();

                    long offset = 0;
                    // onRead gets the running offset and the buffer size and returns how many
                    // bytes it filled; the loop stops at the first return of 0 or less. For a
                    // 120000-byte resource, reads of 51200, 51200 and 17600 bring the offset to
                    // 120000, which matches the size.
                    for (int numRead = 0; (numRead = proxy.onRead(offset, buffer.length, buffer)) > 0; ) {
                        out.write(buffer, 0, numRead);
                        offset = offset + numRead;
                    }

                    if (size > 0 && offset != size) {
                        new IOException("Could not read the whole resource").printStackTrace();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to read file.", e);
                    try {
                        // Closing with an error passes the message to the other end of the
                        // descriptor instead of a plain end of data.
                        descriptors[1].closeWithError(e.getMessage());
                    } catch (IOException ee) {
                        Log.e(TAG, "Can't even close PFD with error.", ee);
                    }
                } finally {
                    // Runs on both success and failure, after the stream has already been closed
                    // by try-with-resources.
                    proxy.onClose();
                }
                break;
            default: // write
                try (ParcelFileDescriptor.AutoCloseInputStream in =
                             new ParcelFileDescriptor.AutoCloseInputStream(descriptors[0])) {
                    byte[] buffer = new byte[51200];
                    int numRead = 0;
                    long offset = 0;

                    // read returns -1 only at end of stream. Each chunk goes to the proxy with its
                    // starting offset and its byte count, which can be smaller than the buffer.
                    while ((numRead = in.read(buffer)) != -1) {
                        proxy.onWrite(offset, numRead, buffer);
                        offset = offset + numRead;
                    }

                    // The length is taken after all chunks are written, so it reflects what the
                    // proxy reports once writing ends.
                    long size = proxy.getLength();
                    if (size > 0 && offset != size) {
                        new IOException("Could not write the whole resource").printStackTrace();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to write file.", e);
                    try {
                        descriptors[0].closeWithError(e.getMessage());
                    } catch (IOException ee) {
                        Log.e(TAG, "Can't even close PFD with error.", ee);
                    }
                } finally {
                    proxy.onClose();
                }
                break;
        }
    }
}
