/*
 * Exposes DelegateSerializer through the untyped KSerializer interface for UnitValue: serialize
 * casts the value to UnitValue first, and deserialize lets the delegate consume input, then always
 * returns the UnitValue singleton.
 */
package unnamed;

public final class SerializerAdapter implements KSerializer {
    public static final SerializerAdapter INSTANCE = new SerializerAdapter();
    public final DelegateSerializer delegate = new DelegateSerializer();

    @Override
    public final void serialize(final Encoder encoder, final Object value) {
        this.delegate.serialize(encoder, (UnitValue) value);
    }

    @Override
    public final Object deserialize(final Decoder decoder) {
        this.delegate.deserialize(decoder);
        return UnitValue.INSTANCE;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return this.delegate.getDescriptor();
    }
}
