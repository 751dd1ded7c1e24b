/*
 * ASN.1 set whose encoding writes all its elements under tag 49, the universal constructed SET
 * tag.
 */
package unnamed;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;

public final class z90 extends ASN1SetBase {
	public z90(y vector, boolean doSort) {
		super(vector, doSort);
	}

	public z90(boolean sort, ASN1Encodable[] elements) {
		super(sort, elements);
	}

	@Override
	public final void l(AsnWriter out, boolean withTag) throws IOException {
		out.writeTaggedElements(withTag, 49, this.elements);
	}

	@Override
	public final int n(boolean withTag) {
		int innerLength = 0;
		// n returns a header of 4 bytes with the tag or 3 without it, plus each element's full
		// tagged encoded length.
		int length = withTag ? 4 : 3;
		for (ASN1Encodable asN1Encodable : this.elements) {
			innerLength += asN1Encodable.toASN1Primitive().n(true);
		}
		return length + innerLength;
	}
}
