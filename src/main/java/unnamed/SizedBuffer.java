/*
 * BufferBase subclass that only passes its single int argument to the parent.
 */
package unnamed;

public final class SizedBuffer extends BufferBase {
    public SizedBuffer(int i) {
        super(i);
    }
}
