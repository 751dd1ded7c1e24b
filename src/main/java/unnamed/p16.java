/*
 * Models an ASN.1 sequence of an object identifier followed by a value inside an explicit [0] tag.
 * getInstance passes existing instances through, parses other non-null input as a sequence and
 * returns null for null. toASN1Primitive rebuilds the same structure.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * An object identifier followed by a value wrapped in an explicit [0] tag.
 */
public final class p16
    extends EncodableObject
{
    public final ASN1ObjectIdentifier algorithm;
    public final EncodableObject      parameters;

    public static p16 getInstance(
        Object  obj)
    {
        if (obj instanceof p16)
        {
            return (p16)obj;
        }
        else if (obj != null)
        {
            return new p16(ObjectSequence.from(obj));
        }

        return null;
    }

    public p16(
        ObjectSequence seq)
    {
        // Expects at least two elements, the identifier first and the tagged entry second;
        // anything shorter fails inside seq.get.
        this.algorithm = ASN1ObjectIdentifier.getInstance(seq.get(0));

        TaggedElement entry = TaggedElement.from(seq.get(1));

        parameters = entry.getBase();
    }

    @Override
    public PrimitiveObject toASN1Primitive()
    {
        // The true flag marks the tag as explicit, matching the layout the constructor reads.
        TaggedEncoding tagged = new TaggedEncoding(true, 0, parameters, 0);
        SequenceEncoding sequence = new SequenceEncoding(algorithm, tagged, 0);
        sequence.cachedLength = -1;
        return sequence;
    }
}
