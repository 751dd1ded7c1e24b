/*
 * Pairs a fixed label with a StringBuilder from StringBuilderSource and a flag that starts true.
 */
package unnamed;

public final class NamedBuffer {
    public final String label;
    public StringBuilder buffer = StringBuilderSource.obtain();
    public boolean atStart = true;

    public NamedBuffer(String label) {
        this.label = label;
    }
}
