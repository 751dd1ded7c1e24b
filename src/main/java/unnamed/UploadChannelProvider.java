/*
 * Feeds a Cronet upload from a FileChannel obtained from a ChannelSource, opening the channel on
 * first use by getLength, read or rewind. getLength reports the channel size, read fills Cronet's
 * buffer from the current position, and rewind seeks back to zero so the body can be sent again.
 * close closes the channel only if it was opened.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

public final class UploadChannelProvider extends UploadDataProvider {
    public final Object lock = new Object();
    public final ChannelSource source;
    /**
     * volatile, so the double-checked open in openChannel makes the channel visible to other
     * threads.
     */
    public volatile FileChannel fileChannel;

    public UploadChannelProvider(ChannelSource channelSource) {
        source = channelSource;
    }

    @Override
    public void close() throws IOException {
        FileChannel channel = fileChannel;
        if (channel != null) {
            channel.close();
        }
    }

    // Opens the channel lazily, at most once.
    public FileChannel openChannel() throws IOException {
        // The unlocked check avoids locking once the channel is open; the second check under the
        // lock keeps two threads from both opening it.
        if (fileChannel == null) {
            synchronized (lock) {
                if (fileChannel == null) {
                    fileChannel = source.open();
                }
            }
        }
        return fileChannel;
    }

    @Override
    public long getLength() throws IOException {
        return openChannel().size();
    }

    @Override
    public void read(UploadDataSink uploadDataSink, ByteBuffer buffer) throws IOException {
        if (!buffer.hasRemaining()) {
            StateChecks.fail("Cronet passed a buffer with no bytes remaining");
            return;
        }
        FileChannel channel = openChannel();
        int totalBytesRead = 0;
        // Loops until at least one byte arrives or the channel reports end of stream (-1); for
        // example, a read of 0 bytes is retried.
        while (totalBytesRead == 0) {
            int bytesRead = channel.read(buffer);
            if (bytesRead == -1) {
                break;
            }
            totalBytesRead += bytesRead;
        }
        // false marks the chunk as not final, since the total length comes from getLength.
        uploadDataSink.onReadSucceeded(false);
    }

    @Override
    public void rewind(UploadDataSink uploadDataSink) throws IOException {
        FileChannel channel = openChannel();
        channel.position(0L);
        uploadDataSink.onRewindSucceeded();
    }
}
