/*
 * Encodes bytes as two symbols each, taken from a 16-symbol alphabet, and decodes symbol pairs
 * back into bytes. A precomputed 512-entry table makes encoding a pair of lookups per byte.
 */
package unnamed;

import java.io.IOException;

public final class HexCodec extends BaseCodec {
    public final char[] hexDigits;

    public HexCodec(Alphabet alphabet) {
        super(alphabet, null);
        // Index i holds the symbol for the high nibble of byte i, and index i | 256 holds the
        // symbol for its low nibble.
        this.hexDigits = new char[512];
        char[] cArr = alphabet.symbols;
        ListBuilder.checkArgument(cArr.length == 16);
        for (int i = 0; i < 256; i++) {
            char[] cArr2 = this.hexDigits;
            cArr2[i] = cArr[i >>> 4];
            // For byte 171 (0xAB), slot 171 gets symbols[10] and slot 427 gets symbols[11].
            cArr2[i | 256] = cArr[i & 15];
        }
    }

    @Override // unnamed.BaseCodec
    public final int decode(byte[] bArr, CharSequence charSequence) throws DecodingException {
        // Each byte needs two symbols, so odd-length input is rejected before anything is written.
        if (charSequence.length() % 2 == 1) {
            throw new DecodingException("Invalid input length " + charSequence.length());
        }
        int i = 0;
        for (int i2 = 0; i2 < charSequence.length(); i2 += 2) {
            char cCharAt = charSequence.charAt(i2);
            Alphabet alphabet = this.alphabet;
            // If the pair's symbols sit at indexes 1 and 15, the byte is 1 << 4 | 15 = 31; the
            // return value is the number of bytes written into bArr.
            bArr[i] = (byte) (alphabet.indexOf(cCharAt) << 4 | alphabet.indexOf(charSequence.charAt(i2 + 1)));
            i++;
        }
        return i;
    }

    @Override // unnamed.BaseCodec
    public final void encode(StringBuilder sb, byte[] bArr, int i) throws IOException {
        // Ensures the first i bytes lie within the array before encoding.
        ListBuilder.checkPositionIndexes(0, i, bArr.length);
        for (int i2 = 0; i2 < i; i2++) {
            int value = bArr[i2] & 0xff;
            char[] cArr = this.hexDigits;
            sb.append(cArr[value]);
            sb.append(cArr[value | 256]);
        }
    }

    @Override // unnamed.BaseCodec
    public final BaseCodec withAlphabet(Alphabet alphabet, Character ch) {
        // The padding character is ignored because this codec never pads.
        return new HexCodec(alphabet);
    }
}
