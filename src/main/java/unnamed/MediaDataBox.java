/*
 * Reads a media data box body into a byte array. After the base parse, it derives the body length,
 * skips 8 bytes, reads the body fully and then skips trailingSize bytes.
 */
package unnamed;

import java.io.IOException;

public final class MediaDataBox extends BaseBox {
    public byte[] data;

    @Override
    public final void parse(TaggedHolder holder) throws IOException {
        super.parse(holder);
        // The length is computed in long so the subtraction cannot overflow int; for example,
        // totalSize 1000 and trailingSize 16 give 960 bytes.
        long length = (long) totalSize - trailingSize - 24;
        if (trailingSize < 0 || length < 0 || length > Integer.MAX_VALUE) {
            throw new IOException("Invalid media data box size");
        }
        this.data = new byte[(int) length];
        holder.skipBytes2(8);
        byte[] bytes = this.data;
        ((BinaryInput) holder.input).readFully(bytes);
        holder.skipBytes2(trailingSize);
    }
}
