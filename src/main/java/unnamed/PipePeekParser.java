/*
 * Reads a pipe peek response: checks its bounds, keeps the second header field as remoteWindow and
 * returns the header length.
 */
package unnamed;

public final class PipePeekParser implements ResponseParser {
    public int remoteWindow;

    @Override // unnamed.ResponseParser
    public final int parsePeekResponse(byte[] buffer, int offset, int length) throws ProtocolDecodeException {
        // The long cast keeps offset plus length from overflowing int before the bounds test.
        if (length < 16 || (long) offset + length > buffer.length) {
            ExceptionHelper.fail("Invalid pipe peek response length");
            return 0;
        }
        // The header holds four 32-bit fields; only the second one is kept.
        StreamUtils.readInt(offset, buffer);
        this.remoteWindow = StreamUtils.readInt(offset + 4, buffer);
        StreamUtils.readInt(offset + 8, buffer);
        StreamUtils.readInt(offset + 12, buffer);
        int dataOffset = offset + 16;
        int dataLength = length - 16;
        byte[] data = new byte[dataLength];
        if (dataLength > 0) {
            System.arraycopy(buffer, dataOffset, data, 0, dataLength);
        }
        // Always returns 16, the header size; for offset 4 it is 20 minus 4.
        return dataOffset - offset;
    }

}
