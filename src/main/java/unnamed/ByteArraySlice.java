/*
 * Presents a range of a byte array as a ByteSequence without copying. Slices share the array with
 * a moved offset, and reads, writes, comparisons and hashing index the array from that offset.
 */
package unnamed;

import java.nio.charset.Charset;

public final class ByteArraySlice extends ByteSequence {
    public final byte[] bytes;
    public final int offset;
    public final int length;

    public ByteArraySlice(byte[] array, int offset, int length) {
        // Rejects a range that falls outside the array before any field is set.
        ByteSequence.checkRange(offset, offset + length, array.length);
        this.bytes = array;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final byte checkedByteAt(int index) {
        int size = this.length;
        // One sign test covers both bounds: the OR is negative when index is below 0 or when index
        // + 1 exceeds size. With size 4 and index 4, 4 - 5 = -1, so the length message is thrown.
        if (((size - (index + 1)) | index) < 0) {
            if (index < 0) {
                String message = ArrayUtil.buildMessage(new StringBuilder(String.valueOf(index).length() + 11), "Index < 0: ", index);
                throw new ArrayIndexOutOfBoundsException(message);
            }
            StringBuilder sb = new StringBuilder(String.valueOf(index).length() + 18 + String.valueOf(size).length());
            sb.append("Index > length: ").append(index);
            sb.append(", ").append(size);
            String sb2 = sb.toString();
            throw new ArrayIndexOutOfBoundsException(sb2);
        } else {
            return this.bytes[this.offset + index];
        }
    }

    @Override
    public final byte byteAt(int index) {
        // Unlike checkedByteAt, only the array's own bounds apply here.
        return this.bytes[this.offset + index];
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final ByteSequence slice(int start, int end) {
        int n = ByteSequence.checkRange(start, end, this.length);
        // An empty range returns the shared EMPTY sequence rather than a zero-length slice.
        if (n == 0) {
            return ByteSequence.EMPTY;
        }
        return new ByteArraySlice(this.bytes, this.offset + start, n);
    }

    @Override
    public final void writeTo(ByteOutput output) throws ReadException {
        output.write(this.offset, this.length, this.bytes);
    }

    @Override
    public final boolean contentEquals(ByteSequence other) {
        boolean isView = other instanceof ByteArrayView;
        // Other sequence kinds are given the comparison in reverse, so their own contentEquals
        // decides.
        if (!isView && !(other instanceof ByteArraySlice)) {
            return other.contentEquals(this);
        }
        int otherSize = other.size();
        int size = this.length;
        // Only array-backed sequences at least this long are compared. The comparison covers this
        // slice's length, against the other array from index 0 for a view or from its offset for a
        // slice.
        if (size <= otherSize) {
            if (size <= other.size()) {
                if (isView) {
                    return ByteSequence.rangeEquals(this.offset, 0, size, this.bytes, ((ByteArrayView) other).bytes);
                }
                if (other instanceof ByteArraySlice) {
                    ByteArraySlice otherSlice = (ByteArraySlice) other;
                    return ByteSequence.rangeEquals(this.offset, otherSlice.offset, size, this.bytes, otherSlice.bytes);
                }
                return other.slice(0, size).equals(slice(this.offset, size + this.offset));
            }
            int currentOtherSize = other.size();
            IndexErrors.rangeTooLarge(String.valueOf(size).length() + 27 + String.valueOf(currentOtherSize).length(), size, currentOtherSize);
            return false;
        }
        IndexErrors.lengthTooLarge(String.valueOf(size).length() + 18 + String.valueOf(size).length(), size);
        return false;
    }

    @Override
    public final int partialHash(int h, int count) {
        Charset charset = CharsetHolder.CHARSET;
        int result = h;
        int end = this.offset + count;
        // Folds count bytes from offset as result * 31 + byte, with signed bytes: h = 1 over bytes
        // 2 and 3 gives 33, then 1026.
        for (int index = this.offset; index < end; index++) {
            result = (result * 31) + this.bytes[index];
        }
        return result;
    }
}
