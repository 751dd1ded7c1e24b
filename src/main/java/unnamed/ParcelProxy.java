/*
 * Serves read, write and close callbacks for a proxied file descriptor from streams that
 * subclasses create, and tracks in position how far the current stream has advanced. Reads reuse
 * the open input stream when the requested offset lies a short way ahead, skipping forward by
 * reading, and reopen it otherwise; writes must stay sequential. A dedicated handler thread,
 * started in the constructor, backs the Handler returned by getHandler, and onClose releases both
 * streams and stops that thread. Any failure inside a read or write callback is logged and
 * reported as an EIO ErrnoException.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ParcelProxy extends ProxyCallback
{
    public final Lazy handlerThread;
    public final Handler handler;
    public final int mode;
    public InputStream inputStream;
    public OutputStream outputStream;
    /**
     * Offset of the next byte the open stream will read or write; it is reset whenever a stream is
     * reopened.
     */
    public long position;
    
    public ParcelProxy(final int mode, final String s) {
        super();
        this.mode = mode;
        // Priority depends on RomUtils.isModernPlatform(); the getValue() call on the next line
        // creates and starts the thread at once.
        this.handlerThread = LazyKt.lazy(() -> new HandlerThread(s, RomUtils.isModernPlatform() ? -10 : -2));
        ((HandlerThread)this.handlerThread.getValue()).start();
        Handler handler;
        if (RomUtils.useAsyncHandler()) {
            handler = Handler.createAsync(((HandlerThread)this.handlerThread.getValue()).getLooper());
        }
        else {
            handler = new Handler(((HandlerThread)this.handlerThread.getValue()).getLooper());
        }
        this.handler = handler;
    }
    
    public final void recreateStreams(final long n) {
        try {
            // 0x10000000: the proxy was opened read-only
            if (this.mode == 268435456) {
                ProxyCallback.closeQuietly(this.inputStream);
                // Clearing the field before reopening means a failed open leaves null rather than
                // the closed stream, and onRead then fails with EIO.
                this.inputStream = null;
                this.inputStream = this.createInputStreamAt(n);
                this.position = n;
            }
            else if (this.outputStream == null) {
                this.outputStream = this.createOutputStream();
                this.position = 0L;
            }
        }
        catch (Exception ex) {
            LogUtils.logError("Error recreating streams: ", ex.getMessage(), "ParcelProxy", ex);
        }
    }
    
    public InputStream createInputStream() {
        return null;
    }
    
    /**
     * The default ignores n and delegates to createInputStream; subclasses that can open at an
     * offset override it.
     */
    public InputStream createInputStreamAt(final long n) {
        return this.createInputStream();
    }
    
    public OutputStream createOutputStream() throws IOException {
        return null;
    }
    
    public abstract long getLength();
    
    public final Handler getHandler() {
        return this.handler;
    }
    
    @Override
    public int onRead(final long offset, int size, final byte[] data) throws ErrnoException, IOException {
        try {
            if (this.inputStream != null) {
                final long current = this.position;
                // Reopen when seeking backwards or too far ahead to skip cheaply.
                if (offset < current || offset - current > 262144L) {
                    this.recreateStreams(offset);
                }
            }
            else {
                this.recreateStreams(offset);
            }
            final long current = this.position;
            // Example: position 1000 and offset 5000 is 4000 bytes ahead, under the 262144 limit,
            // so 4000 bytes are read and discarded instead of reopening.
            if (current < offset) {
                final long toSkip = offset - current;
                final int bufferSize = (int)Math.min(toSkip, SizeLimits.clamp(-1L));
                final byte[] skipBuffer = new byte[bufferSize];
                long skipped;
                int read;
                // A read of zero or less, or a missing stream, stops skipping early; the check
                // below turns the shortfall into EIO.
                for (skipped = 0L; skipped < toSkip; skipped += read) {
                    final int chunk = (int)Math.min(toSkip - skipped, bufferSize);
                    final InputStream in = this.inputStream;
                    if (in != null) {
                        read = in.read(skipBuffer, 0, chunk);
                    }
                    else {
                        read = -1;
                    }
                    if (read <= 0) {
                        break;
                    }
                }
                if ((this.position += skipped) < offset) {
                    throw new ErrnoException("Failed to skip to position", OsConstants.EIO);
                }
            }
            int total = 0;
            int read;
            // Loops over short reads until size bytes arrive or the stream ends; the count
            // returned may be below size and is 0 at end of stream.
            for (; size > 0; size -= read) {
                final InputStream in = this.inputStream;
                if (in != null) {
                    read = in.read(data, total, size);
                }
                else {
                    // The stream could not be opened: an error, not the end of the file
                    throw new IOException("No input stream at " + offset);
                }
                if (read <= 0) {
                    break;
                }
                total += read;
            }
            this.position += total;
            return total;
        }
        catch (Exception ex) {
            Log.e("ParcelProxy", "Failed to read from file descriptor", ex);
            throw new ErrnoException("onRead", OsConstants.EIO);
        }
    }
    
    @Override
    public void onClose() {
        ProxyCallback.closeQuietly(this.inputStream);
        ProxyCallback.closeQuietly(this.outputStream);
        this.inputStream = null;
        this.outputStream = null;
        this.position = 0L;
        ((HandlerThread)this.handlerThread.getValue()).quitSafely();
    }
    
    @Override
    public int onWrite(final long offset, final int size, final byte[] data) throws ErrnoException, IOException {
        try {
            if (this.outputStream == null) {
                this.recreateStreams(0L);
            }
            // Only a forward gap is rejected; otherwise the data goes to the stream's current end,
            // whatever the offset.
            if (this.position < offset) {
                throw new ErrnoException("Cannot seek forward in output stream", OsConstants.EIO);
            }
            final OutputStream out = this.outputStream;
            if (out != null) {
                out.write(data, 0, size);
            }
            else {
                throw new IOException("No output stream");
            }
            this.position += size;
            return size;
        }
        catch (Exception ex) {
            Log.e("ParcelProxy", "Failed to write to file descriptor", ex);
            throw new ErrnoException("onWrite", OsConstants.EIO);
        }
    }
}
