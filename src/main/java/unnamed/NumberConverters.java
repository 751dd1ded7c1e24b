/*
 * Builds ig0 big integers from bytes, shorts, ints, longs, unsigned longs and strings, each as an
 * array of 63-bit magnitude words plus a separate rv7 sign. It also looks up AEAD ciphers and
 * HMACs by name and fetches message info for GeneratedMessageBase types. The static methods share
 * no state and only read ig0.c and ig0.d. The instance methods implement the several interfaces,
 * and every singleton below behaves the same.
 */
package unnamed;

import java.util.Objects;

import javax.net.ssl.SSLException;

public final class NumberConverters implements jcb, m11, ej8, g71 {
    /**
     * Twenty-three separate instances are created; none holds a field, so they differ only by
     * identity.
     */
    public static final NumberConverters instanceA = new NumberConverters();
    public static final NumberConverters instanceB = new NumberConverters();
    public static final NumberConverters instanceC = new NumberConverters();
    public static final NumberConverters instanceD = new NumberConverters();
    public static final NumberConverters instanceE = new NumberConverters();
    public static final NumberConverters instanceF = new NumberConverters();
    public static final NumberConverters instanceG = new NumberConverters();
    public static final NumberConverters instanceH = new NumberConverters();
    public static final NumberConverters instanceI = new NumberConverters();
    public static final NumberConverters instanceJ = new NumberConverters();
    public static final NumberConverters instanceK = new NumberConverters();
    public static final NumberConverters instanceL = new NumberConverters();
    public static final NumberConverters instanceM = new NumberConverters();
    public static final NumberConverters instanceN = new NumberConverters();
    public static final NumberConverters instanceO = new NumberConverters();
    public static final NumberConverters instanceP = new NumberConverters();
    public static final NumberConverters instanceQ = new NumberConverters();
    public static final NumberConverters instanceR = new NumberConverters();
    public static final NumberConverters instanceS = new NumberConverters();
    public static final NumberConverters instanceT = new NumberConverters();
    public static final NumberConverters instanceU = new NumberConverters();
    public static final NumberConverters instanceV = new NumberConverters();
    public static final NumberConverters instanceW = new NumberConverters();

    /**
     * Math.abs on a byte works in int, so -128 becomes 128 without wrapping and digits holds a
     * single word. The sign comes from comparing the value with zero: below zero gives NEGATIVE,
     * equal gives ZERO and above gives POSITIVE, so -5 gives digits {5} and NEGATIVE.
     */
    public static ig0 fromByte(byte value) {
        Object companion = ig0.c;
        // Dereferences the ig0.c companion, so a missing one fails with NullPointerException
        // before any work is done.
        ig0.c.getClass();
        long[] digits = new long[]{Math.abs(value)};
        Number number = value;
        n01 type = jv6.a(Byte.class);
        rv7 sign;
        // The branch depends on comparing the n01 for Byte with what jv6.a gives for each
        // primitive class; every branch computes the same three-way sign, and a type matching none
        // reaches gg.k with an "Unsupported type" message and returns null.
        if (type.equals(jv6.a(long.class))) {
            Long boxedLong = (Long) number;
            sign = g24.r(number.longValue(), 0L) >= 0 ? (g24.r(number.longValue(), 0L) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        } else if (type.equals(jv6.a(int.class))) {
            Integer boxedInt = (Integer) number;
            sign = g24.q(number.intValue(), 0) >= 0 ? (g24.q(number.intValue(), 0) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        } else if (type.equals(jv6.a(short.class))) {
            Short boxedShort = (Short) number;
            sign = g24.q(number.intValue(), 0) >= 0 ? (g24.q(number.intValue(), 0) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        } else {
            if (!type.equals(jv6.a(byte.class))) {
                gg.k(jv6.a(Byte.class), "Unsupported type ");
                return null;
            }
            sign = g24.q(number.intValue(), 0) >= 0 ? (g24.q(number.intValue(), 0) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        }
        return new ig0(digits, sign);
    }

    /**
     * Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing: -2147483648
     * yields the single word 2147483648 with sign NEGATIVE, whereas Math.abs on the int would stay
     * negative.
     */
    public static ig0 fromInt(int value) {
        Object companion = ig0.c;
        ig0.c.getClass();
        long[] digits = new long[]{Math.abs((long) value)};
        Number number = value;
        n01 type = jv6.a(Integer.class);
        rv7 sign;
        if (type.equals(jv6.a(long.class))) {
            Long boxedLong = (Long) number;
            sign = g24.r(number.longValue(), 0L) >= 0 ? (g24.r(number.longValue(), 0L) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        } else if (type.equals(jv6.a(int.class))) {
            sign = g24.q(value, 0) >= 0 ? (g24.q(value, 0) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        } else if (type.equals(jv6.a(short.class))) {
            Short boxedShort = (Short) number;
            sign = g24.q(value, 0) >= 0 ? (g24.q(value, 0) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        } else {
            if (!type.equals(jv6.a(byte.class))) {
                gg.k(jv6.a(Integer.class), "Unsupported type ");
                return null;
            }
            Byte boxedByte = (Byte) number;
            sign = g24.q(value, 0) >= 0 ? (g24.q(value, 0) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        }
        return new ig0(digits, sign);
    }

    /**
     * Long.MIN_VALUE has no positive long, so its magnitude 2^63 is stored as the words {0, 1},
     * meaning a low word of 0 plus 1 times 2^63. For every other value Math.abs is non-negative
     * and the mask leaves it unchanged, so -9 gives {9}.
     */
    public static ig0 fromLong(long value) {
        Object companion = ig0.c;
        ig0.c.getClass();
        long[] digits = value == Long.MIN_VALUE ? new long[]{0L, 1L} : new long[]{Math.abs(value) & 9223372036854775807L};
        Number number = value;
        n01 type = jv6.a(Long.class);
        rv7 sign;
        if (type.equals(jv6.a(long.class))) {
            sign = g24.r(value, 0L) >= 0 ? (g24.r(value, 0L) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        } else if (type.equals(jv6.a(int.class))) {
            Integer boxedInt = (Integer) number;
            sign = g24.q(number.intValue(), 0) >= 0 ? (g24.q(number.intValue(), 0) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        } else if (type.equals(jv6.a(short.class))) {
            Short boxedShort = (Short) number;
            sign = g24.q(number.intValue(), 0) >= 0 ? (g24.q(number.intValue(), 0) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        } else {
            if (!type.equals(jv6.a(byte.class))) {
                gg.k(jv6.a(Long.class), "Unsupported type ");
                return null;
            }
            Byte boxedByte = (Byte) number;
            sign = g24.q(number.intValue(), 0) >= 0 ? (g24.q(number.intValue(), 0) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        }
        return new ig0(digits, sign);
    }

    /**
     * Works like fromByte: Math.abs promotes the short to int, so -32768 becomes 32768 in a single
     * word.
     */
    public static ig0 fromShort(short value) {
        Object companion = ig0.c;
        ig0.c.getClass();
        long[] digits = new long[]{Math.abs(value)};
        Number number = value;
        n01 type = jv6.a(Short.class);
        rv7 sign;
        if (type.equals(jv6.a(long.class))) {
            Long boxedLong = (Long) number;
            sign = g24.r(number.longValue(), 0L) >= 0 ? (g24.r(number.longValue(), 0L) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        } else if (type.equals(jv6.a(int.class))) {
            Integer boxedInt = (Integer) number;
            sign = g24.q(number.intValue(), 0) >= 0 ? (g24.q(number.intValue(), 0) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        } else if (type.equals(jv6.a(short.class))) {
            sign = g24.q(number.intValue(), 0) >= 0 ? (g24.q(number.intValue(), 0) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        } else {
            if (!type.equals(jv6.a(byte.class))) {
                gg.k(jv6.a(Short.class), "Unsupported type ");
                return null;
            }
            Byte boxedByte = (Byte) number;
            sign = g24.q(number.intValue(), 0) >= 0 ? (g24.q(number.intValue(), 0) > 0 ? rv7.POSITIVE : rv7.ZERO) : rv7.NEGATIVE;
        }
        return new ig0(digits, sign);
    }

    /**
     * Reads the bits as unsigned. When the top bit is set, the low 63 bits become the first word
     * and a 1 carries into a second word, so 0x8000000000000005 gives {5, 1}, that is 5 + 2^63.
     * Otherwise the value is one word, and the sign is POSITIVE in both cases, zero included.
     */
    public static ig0 fromUnsignedLong(long value) {
        Object companion = ig0.c;
        ig0.c.getClass();
        long[] digits = (value & Long.MIN_VALUE) != 0L ? new long[]{value & 9223372036854775807L, 1L} : new long[]{value};
        return new ig0(digits, rv7.POSITIVE);
    }

    /**
     * Looks the name up in the w70.a table of suppliers and returns what that supplier's b()
     * yields. A name with no entry goes to throwIllegalArgument together with the name, and the
     * null return is reached only if that call returns.
     */
    public static u70 getAeadCipher(String name) {
        nq2 supplier = (nq2) w70.a.get(name);
        if (supplier != null) {
            return (u70) supplier.b();
        } else {
            StorageDirectorySupplier.throwIllegalArgument("Unknown AEADCipher ".concat(name));
            return null;
        }
    }

    /**
     * HMACT64 is handled on its own: it builds a b10 around an MD5 v80 digest and two 64-byte
     * arrays, matching MD5's 64-byte block. Any other name, null included because Objects.equals
     * accepts null, is passed to s80 unchanged.
     */
    public static iq4 createHmac(String algorithm) {
        if (Objects.equals(algorithm, "HMACT64")) {
            v80 digest = new v80("MD5");
            b10 hmac = new b10((byte) 9);
            hmac.c = new byte[64];
            hmac.d = new byte[64];
            hmac.b = digest;
            return hmac;
        }
        return new s80(algorithm);
    }

    /**
     * Strings containing a dot go through the decimal parser and are accepted only if the check
     * below passes; all others are read as an optional sign followed by a magnitude that hg0.n
     * parses.
     */
    public static ig0 parseBigInteger(String str) {
        if (ob8.D0(str, '.', false)) {
            eg0 decimal = p1b.f(str);
            // roundedWhole is the whole value to compare against; it stays eg0.f unless the switch
            // or the rounding below replaces it.
            eg0 roundedWhole = eg0.f;
            if (decimal.c < 0L) {
                // When decimal.c is negative, the choice depends on the ordinal of decimal.b.b:
                // ordinals 0 and 2 keep eg0.f, ordinal 1 takes a copy of eg0.g built from its g(),
                // c and d, and any other ordinal goes to Log2.a and returns null.
                switch (decimal.b.b.ordinal()) {
                    case 0:
                    case 2:
                        break;
                    case 1:
                        eg0 base = eg0.g;
                        roundedWhole = new eg0(base.b.g(), base.c, base.d);
                        break;
                    default:
                        Log2.a();
                        return null;
                }
            } else {
                r37 rounding = r37.FLOOR;
                // Otherwise the value is rounded in FLOOR mode, with c + 1 passed to ht1, through
                // p1b.i.
                ht1 mode = new ht1(decimal.c + 1L, rounding, 4);
                roundedWhole = p1b.i(decimal.b, decimal.c, mode);
            }
            // The exception text gives the reason: a positive result here marks precision loss, so
            // only results of zero or less reach decimal.f().
            if (decimal.e(roundedWhole, decimal.c(roundedWhole)).compareTo(0) > 0) {
                throw new NumberFormatException("Supplied string is decimal, which cannot be converted to BigInteger without precision loss.");
            }
            return decimal.f();
        } else {
            // An empty string fails here with StringIndexOutOfBoundsException, because charAt(0)
            // is read before any length check.
            char first = str.charAt(0);
            boolean signed = first == '-' || first == '+';
            if (signed) {
                // A lone "+" or "-" has no digits and is rejected.
                if (str.length() == 1) {
                    throw new NumberFormatException("Invalid big integer: ".concat(str));
                } else {
                    rv7 sign = str.charAt(0) == '-' ? rv7.NEGATIVE : rv7.POSITIVE;
                    // Exactly "-0" or "+0" returns the shared ig0.d, so zero never gets a NEGATIVE
                    // sign this way; longer forms such as "-00" still go to hg0.n.
                    if (str.length() == 2 && str.charAt(1) == '0') {
                        return ig0.d;
                    } else {
                        ig0.c.getClass();
                        // Strips the sign character and parses the rest, so "-42" gives sign
                        // NEGATIVE and the words that hg0.n builds from "42".
                        String magnitude = str.substring(1, str.length());
                        long[] digits = hg0.n(magnitude);
                        return new ig0(digits, sign);
                    }
                }
            } else {
                // Only the exact string "0" takes this shortcut; every other unsigned input,
                // including one with leading zeros, is parsed by hg0.n as POSITIVE.
                if (str.length() == 1 && str.charAt(0) == '0') {
                    return ig0.d;
                }
                ig0.c.getClass();
                long[] digits = hg0.n(str);
                return new ig0(digits, rv7.POSITIVE);
            }
        }
    }

    @Override
    public cdb getMessageInfo(Class type) {
        // For GeneratedMessageBase subclasses it calls GeneratedMessageBase.h on the narrowed
        // class and casts what f(3) returns; any exception there is logged with the class name and
        // null is returned. Other classes go to throwIllegalArgument, and isMessageType reports
        // which classes this method accepts.
        if (GeneratedMessageBase.class.isAssignableFrom(type)) {
            try {
                return (cdb) GeneratedMessageBase.h(type.asSubclass(GeneratedMessageBase.class)).f(3);
            } catch (Exception e) {
                ErrorLog.i("Unable to get message info for ".concat(type.getName()), e);
                return null;
            }
        } else {
            StorageDirectorySupplier.throwIllegalArgument("Unsupported message type: ".concat(type.getName()));
            return null;
        }
    }

    @Override
    public boolean isMessageType(Class type) {
        return GeneratedMessageBase.class.isAssignableFrom(type);
    }

    @Override
    public void onError(Exception error) {
        if (error != null) {
            return;
        }
        new SSLException("socket closed during handshake");
    }
}
