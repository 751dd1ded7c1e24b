/*
 * Wraps a whole byte array as a leaf ByteString whose reads, copies, writes and hashes all index
 * the array from zero. Equality picks a path by the other string's type. Another literal gets a
 * direct array comparison, and a bounded string gets a range comparison against its backing array.
 * For any other type the call is turned around, so that type's own equalsByteString decides.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public final class LiteralByteString extends LeafByteString {
    public final byte[] bytes;

    public LiteralByteString(byte[] bytes) {
        // Calling getClass throws NullPointerException for a null array, so construction fails
        // early; the array is kept by reference, so later writes to it show through.
        bytes.getClass();
        this.bytes = bytes;
    }

    @Override // unnamed.ByteString
    public final byte byteAt(int index) {
        return this.bytes[index];
    }

    @Override // unnamed.ByteString
    public final int size() {
        return this.bytes.length;
    }

    @Override // unnamed.ByteString
    public final LeafByteString substring(int beginIndex, int endIndex) {
        byte[] bytes = this.bytes;
        int length = ByteString.checkRange(beginIndex, endIndex, bytes.length);
        // An empty range returns the shared EMPTY instance instead of allocating a bounded
        // wrapper.
        if (length == 0) {
            return ByteString.EMPTY;
        }
        // The bounded result shares this array starting at beginIndex rather than copying it.
        return new BoundedByteString(bytes, beginIndex, length);
    }

    @Override // unnamed.ByteString
    public final void copyTo(int length, byte[] target) {
        // Copies the first length bytes into the start of target; arraycopy throws if length
        // exceeds either array.
        System.arraycopy(this.bytes, 0, target, 0, length);
    }

    @Override // unnamed.ByteString
    public final void writeTo(ByteOutput output) throws IOException {
        byte[] bytes = this.bytes;
        output.write(0, bytes.length, bytes);
    }

    @Override // unnamed.ByteString
    public final boolean equalsByteString(ByteString other) {
        if (other instanceof LiteralByteString) {
            return Arrays.equals(this.bytes, ((LiteralByteString) other).bytes);
        }
        // For a bounded string, this string's length must not exceed the other's size; otherwise
        // an error helper is called and false is returned.
        if (other instanceof BoundedByteString) {
            int size = other.size();
            int length = this.bytes.length;
            if (length <= size) {
                if (length <= other.size()) {
                    if (other instanceof LiteralByteString) {
                        LiteralByteString literalByteString = (LiteralByteString) other;
                        return ByteString.bytesEqual(0, 0, length, this.bytes, literalByteString.bytes);
                    } else if (other instanceof BoundedByteString) {
                        BoundedByteString boundedByteString = (BoundedByteString) other;
                        byte[] bytes = this.bytes;
                        byte[] otherBytes = boundedByteString.getBytes();
                        // Compares this array from index 0 with the other's backing array from its
                        // offset; for example a length of 2 and an offset of 3 compares
                        // bytes[0..1] with otherBytes[3..4].
                        return ByteString.bytesEqual(0, boundedByteString.getOffset(), length, bytes, otherBytes);
                    } else {
                        return other.substring(0, length).equals(substring(0, length));
                    }
                } else {
                    int otherSize = other.size();
                    ByteStringErrors.ranOffEnd(String.valueOf(length).length() + 27 + String.valueOf(otherSize).length(), length, otherSize);
                    return false;
                }
            } else {
                ByteStringErrors.lengthTooLarge(String.valueOf(length).length() + 18 + String.valueOf(length).length(), length);
                return false;
            }
        } else {
            // Any other kind of ByteString is asked to compare itself with this one.
            return other.equalsByteString(this);
        }
    }

    @Override // unnamed.ByteString
    public final int partialHash(int hash, int length) {
        // Continues the running hash over the first length bytes of the array.
        return ByteHashing.partialHash(hash, this.bytes, 0, length);
    }
}
