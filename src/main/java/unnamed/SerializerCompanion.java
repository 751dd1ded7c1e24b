/*
 * Returns the same t19.a on every call; the companion holds no state.
 */
package unnamed;

public final class SerializerCompanion {
    public final aa4 serializer() {
        return t19.a;
    }
}
