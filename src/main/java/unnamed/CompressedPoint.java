/*
 * Decodes a 32-byte compressed Edwards point into extended coordinates. The constructor checks
 * only the length. decompress reads the low 255 bits as y, solves the curve equation for x with
 * one fixed exponentiation, and throws when x^2 has no square root. It then uses the top bit of
 * the last byte to choose the sign of x. Equality compares the encodings in constant time, and
 * hashing uses the same bytes, so equal encodings hash alike.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class CompressedPoint implements Serializable {
   /**
    * The caller's array is stored as given and never copied. Default Java serialization writes it
    * with the object.
    */
   public final byte[] bytes;

   public CompressedPoint(byte[] bytes) {
      if (bytes.length != 32) {
         StorageDirectorySupplier.throwIllegalArgument("Invalid CompressedEdwardsY encoding");
         throw null;
      }
      this.bytes = bytes;
   }

   public final ExtendedPoint decompress() throws InvalidPointException {
      int[] limbs = new int[10];
      byte[] bytes = this.bytes;
      // Unpack the y coordinate (sign bit masked off) into ten alternating 26/25-bit limbs.
      long h0 = FieldValue.load4(0, bytes);
      long h1 = FieldValue.load3(4, bytes) << 6;
      long h2 = FieldValue.load3(7, bytes) << 5;
      long h3 = FieldValue.load3(10, bytes) << 3;
      long h4 = FieldValue.load3(13, bytes) << 2;
      long h5 = FieldValue.load4(16, bytes);
      long h6 = FieldValue.load3(20, bytes) << 7;
      long h7 = FieldValue.load3(23, bytes) << 5;
      long h8 = FieldValue.load3(26, bytes) << 4;
      // Masking the value loaded at offset 29 to 23 bits drops bit 7 of byte 31, which is the x
      // sign bit read at the end.
      long h9 = (FieldValue.load3(29, bytes) & 0x7fffff) << 2;
      // Adding 2^24 before shifting by 25 (and 2^25 before shifting by 26 below) rounds each carry
      // to nearest, which leaves every limb signed and centred on zero.
      long carry9 = h9 + 16777216L >> 25;
      // The carry out of the top limb is worth 2^255, and 2^255 is congruent to 19 modulo 2^255 -
      // 19, so it folds back into limb 0 multiplied by 19.
      long h0Carried = 19L * carry9 + h0;
      long carry1 = h1 + 16777216L >> 25;
      long h2Carried = h2 + carry1;
      long carry3 = h3 + 16777216L >> 25;
      long h4Carried = h4 + carry3;
      long carry5 = h5 + 16777216L >> 25;
      long h6Carried = h6 + carry5;
      long carry7 = h7 + 16777216L >> 25;
      long h7Reduced = h7 - (carry7 << 25);
      long carry0 = h0Carried + 33554432L >> 26;
      long h9Reduced = h9 - (carry9 << 25);
      long h8Carried = h8 + carry7;
      long carry2 = h2Carried + 33554432L >> 26;
      long carry4 = h4Carried + 33554432L >> 26;
      long carry6 = h6Carried + 33554432L >> 26;
      long carry8 = h8Carried + 33554432L >> 26;
      limbs[0] = (int) (h0Carried - (carry0 << 26));
      limbs[1] = (int) (h1 - (carry1 << 25) + carry0);
      limbs[2] = (int) (h2Carried - (carry2 << 26));
      limbs[3] = (int) (h3 - (carry3 << 25) + carry2);
      limbs[4] = (int) (h4Carried - (carry4 << 26));
      limbs[5] = (int) (h5 - (carry5 << 25) + carry4);
      limbs[6] = (int) (h6Carried - (carry6 << 26));
      limbs[7] = (int) (h7Reduced + carry6);
      limbs[8] = (int) (h8Carried - (carry8 << 26));
      limbs[9] = (int) (h9Reduced + carry8);
      FieldValue y = new FieldValue(limbs);
      FieldValue ySquared = y.square();
      FieldValue one = FieldValue.ONE;
      // From the Edwards equation -x^2 + y^2 = 1 + d x^2 y^2 it follows that x^2 = u / v, with u =
      // y^2 - 1 and v = d y^2 + 1.
      FieldValue u = ySquared.subtract(one);
      FieldValue v = ySquared.multiply(CurveConstants.EDWARDS_D).add(one);
      FieldValue v3 = v.square().multiply(v);
      FieldValue v7 = v3.square().multiply(v);
      FieldValue uv3 = u.multiply(v3);
      FieldValue uv7 = u.multiply(v7);
      // Raise uv^7 to (p - 5) / 8 with a fixed square-and-multiply chain.
      FieldValue uv7Pow2 = uv7.square();
      FieldValue uv7Pow9 = uv7.multiply(uv7Pow2.square().square());
      FieldValue pow5 = uv7Pow9.multiply(uv7Pow2.multiply(uv7Pow9).square());
      FieldValue shifted5 = pow5.square();
      for (int i = 1; i < 5; i++) {
         shifted5 = shifted5.square();
      }
      FieldValue pow10 = shifted5.multiply(pow5);
      FieldValue shifted10 = pow10.square();
      for (int i = 1; i < 10; i++) {
         shifted10 = shifted10.square();
      }
      FieldValue pow20 = shifted10.multiply(pow10);
      FieldValue shifted20 = pow20.square();
      for (int i = 1; i < 20; i++) {
         shifted20 = shifted20.square();
      }
      FieldValue shifted40 = shifted20.multiply(pow20).square();
      for (int i = 1; i < 10; i++) {
         shifted40 = shifted40.square();
      }
      FieldValue pow50 = shifted40.multiply(pow10);
      FieldValue shifted50 = pow50.square();
      for (int i = 1; i < 50; i++) {
         shifted50 = shifted50.square();
      }
      FieldValue pow100 = shifted50.multiply(pow50);
      FieldValue shifted100 = pow100.square();
      for (int i = 1; i < 100; i++) {
         shifted100 = shifted100.square();
      }
      FieldValue shifted200 = shifted100.multiply(pow100).square();
      for (int i = 1; i < 50; i++) {
         shifted200 = shifted200.square();
      }
      // root = u v^3 (u v^7)^((p-5)/8) is the candidate square root of u / v. It can be off by a
      // factor of sqrt(-1), and the checks below settle that.
      FieldValue root = uv3.multiply(uv7.multiply(shifted200.multiply(pow50).square().square()));
      // check = v * root^2 equals u when root is a square root of u / v. It equals -u when root *
      // sqrt(-1) is the square root instead.
      FieldValue check = v.multiply(root.square());
      FieldValue negatedU = u.negate();
      // Constant-time checks whose results decide whether u/v has a square root.
      int correctSign = ConstantTimeOps.bytesEqual(check.toByteArray(), u.toByteArray());
      int flippedSign = ConstantTimeOps.bytesEqual(check.toByteArray(), negatedU.toByteArray());
      FieldValue sqrtM1 = CurveConstants.SQRT_M1;
      FieldValue negatedUTimesSqrtM1 = negatedU.multiply(sqrtM1);
      // A match with -u * sqrt(-1) also triggers the correction below. It does not count toward a
      // valid decoding.
      int flippedSignTimesSqrtM1 = ConstantTimeOps.bytesEqual(check.toByteArray(), negatedUTimesSqrtM1.toByteArray());
      FieldValue adjustedRoot = root.select(root.multiply(sqrtM1), flippedSignTimesSqrtM1 | flippedSign);
      // Chooses between the root and its negation according to isNegative, which fixes the sign of
      // the root before the encoded sign bit is applied.
      FieldValue absoluteRoot = adjustedRoot.select(adjustedRoot.negate(), adjustedRoot.isNegative());
      ResultHolder result = new ResultHolder((byte) 2, false);
      // bytesEqual returns 1 for a match, so status is 1 only when check equalled u or -u. Any
      // other status throws below.
      result.status = correctSign | flippedSign;
      result.value = absoluteRoot;
      FieldValue candidateX = (FieldValue) result.value;
      if (result.status != 1) {
         throw new InvalidPointException("not a valid EdwardsPoint");
      }
      // Chooses x or -x so that the sign of x matches bit 7 of byte 31.
      FieldValue x = candidateX.negate().select(candidateX, ConstantTimeOps.intsEqual(candidateX.isNegative(), bytes[31] >> 7 & 1));
      // Z is one, so the fourth value passed, x * y, is the product kept alongside X, Y and Z.
      return new ExtendedPoint(x, y, one, x.multiply(y));
   }

   @Override
   public final boolean equals(Object o) {
      if (o instanceof CompressedPoint) {
         CompressedPoint other = (CompressedPoint) o;
         // The constructor fixes both arrays at 32 bytes, so this comparison always sees equal
         // lengths.
         if (ConstantTimeOps.bytesEqual(this.bytes, other.bytes) == 1) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      return Arrays.hashCode(this.bytes);
   }
}
