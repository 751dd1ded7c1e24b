/*
 * Stands in for the SPAKE2 of BoringSSL (SPAKE2 over edwards25519) that an ADB client library's
 * wireless pairing runs on; no served Java library has it. One side of one exchange: alice is the
 * pairing client, bob the device. Plain affine Edwards arithmetic on BigInteger: the message is
 * 8x*B + h*M (alice) or 8x*B + h*N (bob), with x random mod l, h = SHA-512(password) mod l made a
 * multiple of the cofactor 8 by adding multiples of l; M and N are the points hashed from the seeds
 * "edwards25519 point generation seed (M)" / "(N)". The key is SHA-512 over the length-prefixed
 * names, messages (alice's first), shared point and password hash.
 */
package unnamed;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;

public final class Spake25519 {
    private static final BigInteger P = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));
    private static final BigInteger D = BigInteger.valueOf(-121665).multiply(BigInteger.valueOf(121666).modInverse(P)).mod(P);
    private static final BigInteger L = BigInteger.ONE.shiftLeft(252).add(new BigInteger("27742317777372353535851937790883648493"));
    private static final BigInteger SQRT_M1 = BigInteger.TWO.modPow(P.subtract(BigInteger.ONE).shiftRight(2), P);
    private static final BigInteger EIGHT = BigInteger.valueOf(8);
    /** The base point (y = 4/5, x even) and the two hashed points. */
    private static final BigInteger[] B = decode(encodeY(BigInteger.valueOf(4).multiply(BigInteger.valueOf(5).modInverse(P)).mod(P), 0));
    private static final BigInteger[] M = hashedPoint("edwards25519 point generation seed (M)");
    private static final BigInteger[] N = hashedPoint("edwards25519 point generation seed (N)");

    private final boolean alice;
    private final byte[] myName;
    private final byte[] theirName;
    private final BigInteger privateScalar;
    private final BigInteger passwordScalar;
    private final byte[] passwordHash;
    private final byte[] myMessage;

    public Spake25519(boolean alice, byte[] myName, byte[] theirName, byte[] password) throws GeneralSecurityException {
        this.alice = alice;
        this.myName = myName;
        this.theirName = theirName;
        byte[] random = new byte[64];
        new SecureRandom().nextBytes(random);
        privateScalar = littleEndian(random).mod(L).multiply(EIGHT);
        passwordHash = MessageDigest.getInstance("SHA-512").digest(password);
        BigInteger h = littleEndian(passwordHash).mod(L);
        while (h.testBit(0) || h.testBit(1) || h.testBit(2)) {
            h = h.add(L);
        }
        passwordScalar = h;
        myMessage = encode(add(multiply(B, privateScalar), multiply(alice ? M : N, passwordScalar)));
    }

    /** The 32-byte message for the other side. */
    public byte[] message() {
        return myMessage.clone();
    }

    /** The shared 64-byte key from the other side's message; throws when it is no point. */
    public byte[] process(byte[] theirMessage) throws GeneralSecurityException {
        BigInteger[] q = theirMessage.length == 32 ? decode(theirMessage) : null;
        if (q == null) {
            throw new GeneralSecurityException("SPAKE2 message is not a point");
        }
        BigInteger[] mask = multiply(alice ? N : M, passwordScalar);
        BigInteger[] shared = multiply(add(q, new BigInteger[] {P.subtract(mask[0]).mod(P), mask[1]}), privateScalar);
        MessageDigest sha = MessageDigest.getInstance("SHA-512");
        update(sha, alice ? myName : theirName);
        update(sha, alice ? theirName : myName);
        update(sha, alice ? myMessage : theirMessage);
        update(sha, alice ? theirMessage : myMessage);
        update(sha, encode(shared));
        update(sha, passwordHash);
        return sha.digest();
    }

    private static void update(MessageDigest sha, byte[] field) {
        long length = field.length;
        for (int i = 0; i < 8; i++) {
            sha.update((byte) (length >>> (8 * i)));
        }
        sha.update(field);
    }

    /** SHA-256 of the seed, then of the last hash, until the hash decodes as a point. */
    private static BigInteger[] hashedPoint(String seed) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] v = sha.digest(seed.getBytes(StandardCharsets.US_ASCII));
            BigInteger[] point;
            while ((point = decode(v)) == null) {
                v = sha.digest(v);
            }
            return point;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** (x1, y1) + (x2, y2) on -x^2 + y^2 = 1 + d x^2 y^2 (complete, so also doubling). */
    private static BigInteger[] add(BigInteger[] a, BigInteger[] b) {
        BigInteger t = D.multiply(a[0]).multiply(b[0]).multiply(a[1]).multiply(b[1]).mod(P);
        BigInteger x = a[0].multiply(b[1]).add(a[1].multiply(b[0])).multiply(BigInteger.ONE.add(t).modInverse(P)).mod(P);
        BigInteger y = a[1].multiply(b[1]).add(a[0].multiply(b[0])).multiply(BigInteger.ONE.subtract(t).mod(P).modInverse(P)).mod(P);
        return new BigInteger[] {x, y};
    }

    private static BigInteger[] multiply(BigInteger[] point, BigInteger scalar) {
        BigInteger[] result = {BigInteger.ZERO, BigInteger.ONE};
        for (int i = scalar.bitLength() - 1; i >= 0; i--) {
            result = add(result, result);
            if (scalar.testBit(i)) {
                result = add(result, point);
            }
        }
        return result;
    }

    /** Little-endian y from bits 0..254, x's sign from bit 255; null when no x fits the curve. */
    private static BigInteger[] decode(byte[] s) {
        BigInteger y = littleEndian(s).clearBit(255).mod(P);
        BigInteger yy = y.multiply(y).mod(P);
        BigInteger xx = yy.subtract(BigInteger.ONE).multiply(D.multiply(yy).add(BigInteger.ONE).modInverse(P)).mod(P);
        BigInteger x = xx.modPow(P.add(BigInteger.valueOf(3)).shiftRight(3), P);
        if (x.multiply(x).subtract(xx).mod(P).signum() != 0) {
            x = x.multiply(SQRT_M1).mod(P);
        }
        if (x.multiply(x).subtract(xx).mod(P).signum() != 0) {
            return null;
        }
        if (x.testBit(0) != ((s[31] & 0x80) != 0)) {
            x = P.subtract(x).mod(P);
        }
        return new BigInteger[] {x, y};
    }

    private static byte[] encode(BigInteger[] point) {
        return encodeY(point[1], point[0].testBit(0) ? 1 : 0);
    }

    private static byte[] encodeY(BigInteger y, int sign) {
        byte[] out = littleEndian(y, 32);
        out[31] |= (byte) (sign << 7);
        return out;
    }

    /** value (non-negative, under 2^(8*length)) as length little-endian bytes. */
    static byte[] littleEndian(BigInteger value, int length) {
        byte[] big = value.toByteArray();
        byte[] out = new byte[length];
        for (int i = 0; i < length && i < big.length; i++) {
            out[i] = big[big.length - 1 - i];
        }
        return out;
    }

    private static BigInteger littleEndian(byte[] bytes) {
        byte[] big = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            big[i] = bytes[bytes.length - 1 - i];
        }
        return new BigInteger(1, big);
    }
}
