/*
 * Writes a header holding a flag, a version byte, 16 iv bytes and a nested PayloadBlock into a
 * caller's array, with the payload placed 32 bytes after the block start. Decoding reads nothing
 * and always returns 0.
 */
package unnamed;

public final class CipherHeaderBlock extends HeaderBlock implements Sizable {
   public byte[] iv;
   public byte version;
   public boolean flag;
   public PayloadBlock payload;

   @Override
   public final int decodeInto(int bufferIndex, byte[] buffer) {
      return 0;
   }

   @Override
   public final int encodeInto(int blockStart, byte[] blockBytes) {
      StreamUtils.writeInt2(33L, blockStart, blockBytes);
      blockBytes[blockStart + 2] = (byte)(this.flag ? 1 : 0);
      blockBytes[blockStart + 3] = this.version;
      StreamUtils.writeInt4(0L, blockStart + 12, blockBytes);

      int payloadStart = blockStart + 16;
      int payloadOffset = blockStart + 32;
      // iv must hold at least 16 bytes, or arraycopy throws.
      System.arraycopy(this.iv, 0, blockBytes, payloadStart, 16);
      // Offset of the payload relative to the header start
      StreamUtils.writeInt2((long)(payloadOffset - this.headerStart), blockStart + 8, blockBytes);
      payloadStart = this.payload.writeTo(payloadOffset, blockBytes);
      StreamUtils.writeInt4((long)payloadStart, blockStart + 4, blockBytes);
      // The value returned by writeTo is treated as the payload length. For example, blockStart
      // 100 and headerStart 40 put 92 at offset 108; if writeTo returns 20, the method returns 52.
      return payloadOffset + payloadStart - blockStart;
   }

   @Override
   public final void setIv(byte[] iv) {
      this.iv = iv;
   }

   @Override
   public final int size() {
      return SizeUtils.alignSize(96 + this.payload.size(), 0);
   }

   public CipherHeaderBlock(HeaderSource source, byte[] iv) {
      super(source, 17);
      this.iv = iv;
   }

   public CipherHeaderBlock(HeaderSource source) {
      this(source, Defaults.UNSPECIFIED_ID);
   }

   @Override
   public final Descriptor createResponse(Encoder encoder) {
      return new ByteBlock(encoder.getConfig(), (byte)1);
   }
}
