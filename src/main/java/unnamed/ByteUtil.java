/*
 * Holds shared charset and empty-array constants and small helpers. The static block builds an x31
 * over an empty array and calls g(0), turning any v24 into an IllegalArgumentException.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ByteUtil {
    public static final Charset UTF_8;
    public static final byte[] EMPTY_BYTE_ARRAY;
    static {
        Charset.forName("US-ASCII");
        UTF_8 = Charset.forName("UTF-8");
        Charset.forName("ISO-8859-1");
        EMPTY_BYTE_ARRAY = new byte[0];
        ByteBuffer.wrap(ByteUtil.EMPTY_BYTE_ARRAY);
        final x31 input = new x31(ByteUtil.EMPTY_BYTE_ARRAY, 0, 0, false);
        try {
            input.g(0);
        }
        catch (v24 e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void checkNotNull(final Object o, final String s) {
        if (o != null) {
            return;
        }
        // Null inputs are passed to lt6.f along with the message s.
        lt6.f(s);
    }

    public static int hashLong(final long n) {
        // Folds the high 32 bits into the low 32 bits. For example, 0x100000001 becomes 1 ^ 1 = 0.
        return (int)(n ^ n >>> 32);
    }
}
