/*
 * Adapts a SocketChannel to the SelectableChannelWrapper read methods: the constructor hands the
 * selectable channel to the base class, and each read overload forwards unchanged to the public
 * channel field, which must be assigned before any read.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public final class SocketChannelReader extends SelectableChannelWrapper {

    public SocketChannel channel;

    @Override
    public final int read(ByteBuffer dst) throws IOException {
        return this.channel.read(dst);
    }

    @Override
    public final long read(ByteBuffer[] dsts) throws IOException {
        return this.channel.read(dsts);
    }

    @Override
    public final long read(ByteBuffer[] dsts, int offset, int length) throws IOException {
        return this.channel.read(dsts, offset, length);
    }

    public SocketChannelReader(AbstractSelectableChannel selectableChannel) {
        super(selectableChannel);
    }
}
