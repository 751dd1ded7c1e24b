/*
 * Holds a requested size and the constraints it must fit, each packed into a long. Changing either
 * value through its setter triggers recalculate. recalculate takes the width from the high 32 bits
 * and the height from the low 32 bits, clamps each to the constraint bounds, and stores half of
 * each clamping difference as a packed offset in anchor.
 */
package unnamed;

public abstract class LayoutBox {
    public abstract void place(long position, float layer, v73 block);

    public int width;
    public int height;
    public long layoutPosition = 0L;
    public long layoutLocation = LayoutDefaults.initialLimits;
    public long anchor = 0L;

    public final void setPosition(final long n) {
        if (!PackedSize.areEqual(this.layoutPosition, n)) {
            this.layoutPosition = n;
            this.recalculate();
        }
    }

    public final void setExtent(final long n) {
        if (this.layoutLocation != n) {
            this.layoutLocation = n;
            this.recalculate();
        }
    }

    public final void recalculate() {
        final int x = (int) (this.layoutPosition >> 32);
        final int coerceIn = Clamping.clamp(x, SizeLimits.minWidth(this.layoutLocation), SizeLimits.maxWidth(this.layoutLocation));
        this.width = coerceIn;
        final int y = (int) (this.layoutPosition & 0xFFFFFFFFL);
        final int coerceIn2 = Clamping.clamp(y, SizeLimits.minHeight(this.layoutLocation), SizeLimits.maxHeight(this.layoutLocation));
        this.height = coerceIn2;
        // Example: x 100 clamped to a maximum of 80 gives width 80 and a high-half offset of -10.
        // The low half is masked so that a negative y offset does not spill into the x half.
        this.anchor = (0xFFFFFFFFL & (coerceIn2 - y) / 2L) | ((coerceIn - x) / 2L << 32);
    }

    public int getPositionX() {
        return (int)(this.layoutPosition >> 32);
    }

    public int getPositionY() {
        return (int)(this.layoutPosition & 0xFFFFFFFFL);
    }
}
