/*
 * Counts the UTF-8 byte length of a String and inspects the end of a byte range for an unfinished
 * multi-byte sequence, packing its bytes into one int; PLATFORM holds a processor chosen once at
 * class load from platform capabilities.
 */
package unnamed;

/** The UTF-8 character encoding. */
public abstract class Utf8 {
    public static final BaseFailure PLATFORM;

    static {
        boolean unsafe = Platform.hasUnsafe;
        PLATFORM =
                unsafe && Platform.hasArrayAccess && !JvmSupport.isLegacy()
                        ? new Utf8Processor((byte) 1)
                        : new Utf8Processor((byte) 0);
    }

    /** Returns number of bytes in a UTF-8 representation of this [String]. */
    public static int encodedUtf8Length(String str) {
        int length = str.length();
        int i = 0;
        // The starting total already counts one byte per char, so the ASCII prefix is only
        // skipped.
        while (i < length && str.charAt(i) < 128) {
            i++;
        }
        int utf8Length = length;
        while (i < length) {
            char c = str.charAt(i);
            if (c < 2048) {
                // (127 - c) >>> 31 is 1 when c exceeds 127 and 0 otherwise, adding a second byte,
                // e.g. 'é' (233) totals 2 bytes.
                utf8Length += (127 - c) >>> 31;
                i++;
            } else {
                int length2 = str.length();
                int extra = 0;
                while (i < length2) {
                    char c2 = str.charAt(i);
                    if (c2 < 2048) {
                        extra += (127 - c2) >>> 31;
                    } else {
                        // Chars from 2048 up take three bytes; a valid surrogate pair costs 1+1+2
                        // = 4 with its low half skipped, while an unpaired surrogate throws.
                        extra += 2;
                        if (55296 <= c2 && c2 <= 57343) {
                            if (Character.codePointAt(str, i) < 65536) {
                                throw new UnpairedSurrogateException(i, length2);
                            }
                            i++;
                        }
                    }
                    i++;
                }
                utf8Length += extra;
                break;
            }
        }
        // A result below the char count means the int overflowed.
        if (utf8Length >= length) {
            return utf8Length;
        }
        // Adding 2^32 turns the wrapped int back into the real count reported by the exception.
        Failures.throwOverflow(utf8Length + 4294967296L);
        return 0;
    }

    /**
     * Expects i2 - i to be 0, 1 or 2 bytes after the lead byte at i - 1; returns -1 when those
     * bytes cannot form a sequence start, otherwise the packed bytes.
     */
    public static int incompleteSequenceAt(int i, int i2, byte[] bytes) {
        byte b = bytes[i - 1];
        int remaining = i2 - i;
        if (remaining == 0) {
            if (b > -12) {
                return -1;
            }
            return b;
        } else if (remaining == 1) {
            return incompleteTwoByte(b, bytes[i]);
        } else {
            if (remaining == 2) {
                return incompleteThreeByte(b, bytes[i], bytes[i + 1]);
            }
            Failures.unreachable();
            return 0;
        }
    }

    public static int incompleteTwoByte(int i, int i2) {
        // Signed -65 is 0xBF, so a following byte above it is not a continuation byte (0x80 to
        // 0xBF); a lead above signed -12 (0xF4) is ASCII or past 0xF4 and opens nothing.
        if (i > -12 || i2 > -65) {
            return -1;
        }
        return i ^ (i2 << 8);
    }

    public static int incompleteThreeByte(int i, int i2, int i3) {
        if (i > -12 || i2 > -65 || i3 > -65) {
            return -1;
        }
        return i ^ (i2 << 8) ^ (i3 << 16);
    }
}
