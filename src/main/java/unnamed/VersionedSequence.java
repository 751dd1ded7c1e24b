/*
 * Reads and writes an ASN.1 sequence of a version integer followed by an inner sequence. Only
 * version 0 is accepted, and the inner sequence is kept as content.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1Encodable;

public final class VersionedSequence extends ASN1Object {
    public ASN1Sequence content;

    public static VersionedSequence fromObject(ASN1Encodable obj) {
        // An existing instance is returned as is, and a null input yields null.
        if (obj instanceof VersionedSequence) {
            return (VersionedSequence) obj;
        }
        if (obj != null) {
            ASN1Sequence seq = ASN1Sequence.getInstance(obj);
            VersionedSequence ver = new VersionedSequence();
            // The first element must be an integer equal to 0; any other version goes to
            // throwIllegalArgument with "sequence not version 0".
            if (((ASN1Integer) seq.getObjectAt(0)).hasValue(0)) {
                ver.content = ASN1Sequence.getInstance(seq.getObjectAt(1));
                return ver;
            }
            StorageDirectorySupplier.throwIllegalArgument("sequence not version 0");
        }

        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Rebuilds the two-element form from ASN1Integer.e and the stored content.
        return new SequenceWrapper(ASN1Integer.e, this.content);
    }
}
