/*
 * Carries public state fields that other code sets, and answers FloatProvider queries by
 * forwarding both getFraction and getOffset to valueSource, which must be non-null before either
 * is called.
 */
package unnamed;

public final class FractionState implements FloatProvider {
    public byte flags;
    public Listener2 listener;
    public Interpolator startInterpolator;
    public Timeline timeline;
    public float amount;
    public Easing easing;
    public long duration;
    public long elapsed;
    public long startTime;
    public FloatProvider valueSource;
    public int type;
    public long delay;

    // Delegates to the wrapped provider.
    @Override
    public final float getFraction() {
        return this.valueSource.getFraction();
    }

    @Override
    public final float getOffset() {
        return this.valueSource.getOffset();
    }
}
