/*
 * Reverses byte arrays in place and decodes an ML-DSA public key from a subject key info encoding.
 * The key may be a two-element sequence of octet strings or a single octet string; if parsing
 * fails, the raw encoding is used as the key.
 */
package unnamed;

import org.bouncycastle.crypto.params.MLDSAParameters;
import org.bouncycastle.crypto.params.MLDSAPublicKeyParameters;

public final class MlDsaKeys {
    public final byte tag;

    public MlDsaKeys(final byte tag) {
        this.tag = tag;
    }

    public static void reverse(final byte[] array) {
        // Swaps mirrored pairs up to the midpoint; an odd length leaves the middle byte, and an
        // empty array is unchanged.
        for (int i = 0; i < array.length / 2; ++i) {
            final byte b = array[i];
            array[i] = array[array.length - 1 - i];
            array[array.length - 1 - i] = b;
        }
    }

    public static MLDSAPublicKeyParameters decodePublicKey(final MLDSAParameters params, final SubjectKeyInfo subjectKeyInfo) {
        try {
            final Node instance = Node.parse(subjectKeyInfo.getEncoded());
            // A sequence gives two octet strings passed as separate key parts; otherwise the
            // parsed node must itself be an octet string.
            if (instance instanceof SequenceNode) {
                final SequenceNode instance2 = SequenceNode.of(instance);
                return new MLDSAPublicKeyParameters(
                        params,
                        OctetNode.of(instance2.getObjectAt(0)).octets,
                        OctetNode.of(instance2.getObjectAt(1)).octets
                );
            }
            return new MLDSAPublicKeyParameters(params, OctetNode.of(instance).octets);
        } catch (final Exception ex) {
            // Fall back to treating the whole encoding as the raw key.
        }
        return new MLDSAPublicKeyParameters(params, subjectKeyInfo.getEncoded());
    }
}
