/*
 * Concrete ForwardingSourceBase that passes its delegate message straight to the superclass
 * constructor.
 */
package unnamed;

public final class ForwardingSource extends ForwardingSourceBase {
    public ForwardingSource(GeneratedMessageBase delegate) {
        super(delegate);
    }
}
