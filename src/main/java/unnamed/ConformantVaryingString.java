/*
 * Decodes a string of 16-bit units from a TaggedHolder decoder in three phases. readPrefix skips
 * an aligned four-byte field. readCounts reads the offset and actual count into fields.
 * readContent uses those fields to skip the leading units and read the characters, so readCounts
 * must run before readContent. Equality and hashing depend only on the decoded text.
 */
package unnamed;

import java.io.IOException;
import java.rmi.UnmarshalException;
import java.util.Objects;

public abstract class ConformantVaryingString implements WireReadable {
    public String text = "";
    public int offset;
    public int actualCount;

    @Override
    public final void readPrefix(TaggedHolder decoder) throws IOException {
        decoder.skipPadding(Alignment.FOUR);
        decoder.skipBytes2(4);
    }

    @Override
    public final void readContent(TaggedHolder decoder) throws IOException {
        boolean last = false;
        decoder.skipPadding(Alignment.TWO);
        // The offset counts 16-bit units, so it is doubled to get a byte count.
        decoder.skipBytes2(offset * 2);
        // A nonzero count includes a trailing terminator unit, so one fewer character is read and
        // the terminator is skipped afterwards; for actualCount 4, three characters are read and
        // then two bytes are skipped.
        int count = actualCount;
        if (count > 0) {
            count--;
            last = true;
        }
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; ++i) {
            sb.append((char) ((WireInput) decoder.secondary).readUnsignedShort());
        }
        text = sb.toString();
        if (last) {
            decoder.skipBytes2(2); // the \0 char
        }
    }

    @Override
    public final void readCounts(TaggedHolder decoder) throws IOException {
        decoder.skipPadding(Alignment.FOUR);
        offset = ConformantVaryingString.readLengthField("Offset", decoder);
        actualCount = ConformantVaryingString.readLengthField("ActualCount", decoder);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConformantVaryingString)) {
            return false;
        }
        ConformantVaryingString that = (ConformantVaryingString) o;
        return text.equals(that.text);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Boolean.TRUE, text);
    }

    @Override
    public final String toString() {
        return Texts.concat("\"", text, "\"");
    }

    public static int readLengthField(String fieldName, TaggedHolder decoder) throws IOException {
        // The int is widened as unsigned, so a raw value of -1 becomes 4294967295 and is rejected
        // rather than returned as a negative length.
        long value = ((WireInput) decoder.secondary).readInt() & 0xFFFFFFFFL;
        if (value > 0x7FFFFFFF) { // Check for values exceeding signed int but within unsigned int range
            throw new UnmarshalException(String.format("%s %d > %d", fieldName, value, Integer.MAX_VALUE));
        }
        return (int) value; // Cast to int as it's within range
    }
}
