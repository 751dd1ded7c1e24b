/*
 * Pairs an object identifier with a parameters element, converting between that pair and a
 * two-element sequence whose second element is a tagged object.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public final class OidWithParameters extends EncodableObject {
    public EncodableObject parameters;
    public ASN1ObjectIdentifier objectId;

    /**
     * Returns the same instance when it is already converted, and null for null. Otherwise it
     * reads the identifier from element 0 and the tagged content from element 1.
     */
    public static OidWithParameters fromAsn1 (EncodableObject element) {
        if (element instanceof OidWithParameters){
            return (OidWithParameters) element;
        }
        if (element == null) {
            return null;
        }
        SequenceObject sequence = SequenceObject.of(element);
        OidWithParameters result = new OidWithParameters();
        result.objectId = ASN1ObjectIdentifier.A(sequence.get(0));
        result.parameters =  TaggedObject.from(sequence.get(1)).getContent();
        return result;
    }

    @Override
    public final PrimitiveObject toASN1Primitive() {
        // Rebuilds the layout that fromAsn1 reads: the identifier first, then the parameters
        // wrapped in a tagged object.
        DefiniteSequence sequence = new DefiniteSequence(this.objectId, new DefiniteTaggedObject(true, 0, this.parameters, 0), 0);
        sequence.cachedLength = -1;
        return sequence;
    }
}
