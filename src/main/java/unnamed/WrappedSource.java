/*
 * Passes its source to ForwardingSource and adds no behavior itself.
 */
package unnamed;

public final class WrappedSource extends ForwardingSource {

    public WrappedSource(Source source) {
        super(source);
    }
}
