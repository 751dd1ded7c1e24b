/*
 * Copies each animator duration-scale change into the scale state held in the target's secondary
 * field.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class DurationScaleListener implements ValueAnimator.DurationScaleChangeListener {
    public final ArchiveHelper target;

    public DurationScaleListener(final ArchiveHelper target) {
        this.target = target;
    }

    @Override
    public final void onChanged(final float scale) {
        ((ScaleState) target.secondary).durationScale = scale;
    }
}
