/*
 * Encodes an IdentifiedValue by writing its identifier string into an EncoderContext under the key
 * "identifier"; the static initializer creates the single shared instance.
 */
package unnamed;

import java.io.IOException;

public final class IdentifierEncoder implements ExtendedCallback {
    public static final IdentifierEncoder INSTANCE;
    public static final FieldKey IDENTIFIER_KEY = FieldKey.of("identifier");

    static {
        IdentifierEncoder identifierEncoder = new IdentifierEncoder();
        INSTANCE = identifierEncoder;
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // The casts are unchecked, so arguments of other types throw ClassCastException.
        String identifier = ((IdentifiedValue) obj).identifier;
        ((EncoderContext) obj2).add(IDENTIFIER_KEY, identifier);
    }
}
