/*
 * A builder over a cb3 message. clone delegates to c_3, and the default instance is the inherited
 * field a.
 */
package unnamed;

public final class ProtoBuilder extends ua3 implements ud5 {
    public ProtoBuilder(cb3 instance) {
        super(instance);
    }

    @Override
    public final Object clone() {
        return c_3();
    }

    @Override
    public final cb3 getDefaultInstanceForType() {
        return a;
    }
}
