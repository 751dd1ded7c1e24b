/*
 * Builder that appends values to a FieldMessage, checking before each add that the instance is
 * still mutable.
 */
package unnamed;

public final class FieldBuilder extends AbstractMessageBuilder {

    public FieldBuilder(ProtoMessage instance) {
        super(instance);
    }

    public final void addValue(FieldValue value) {
        ensureMutable();
        FieldMessage.addValue((FieldMessage) this.instance, value);
    }
}
