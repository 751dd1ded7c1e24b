/*
 * Iterates a v17 ring buffer from its start index, wraps at capacity and yields exactly the stored
 * count of items.
 */
package unnamed;

public final class RingBufferIterator extends JavaIterator {
    public final v17 buffer;
    public int remaining;
    public int position;

    public RingBufferIterator(v17 buffer) {
        this.buffer = buffer;
        this.remaining = buffer.d;
        this.position = buffer.c;
    }

    @Override
    public final void a() {
        int remaining = this.remaining;
        if (remaining == 0) {
            this.a = 2;
        } else {
            Object[] items = this.buffer.a;
            int index = this.position;
            this.b = items[index];
            this.a = 1;
            // Wraps with modulo buffer.b: with capacity 4, start 3 and count 2, it yields items[3]
            // and then items[0].
            this.position = (index + 1) % this.buffer.b;
            this.remaining = remaining - 1;
        }
    }
}
