/*
 * Passes a protobuf d instance to its base class and adds the td5 interface.
 */
package unnamed;

public final class ProtoMessageWrapper extends com.google.protobuf.b implements td5 {
    public ProtoMessageWrapper(com.google.protobuf.d instance) {
        super(instance);
    }
}
