/*
 * A VolumeCallback whose three methods ignore their arguments and do nothing.
 */
package unnamed;

public final class NoOpVolumeCallback extends VolumeCallback {
    @Override
    public final void onVolumeChanged(int i) {}

    @Override
    public final void onVolumeAdjusted(float f, int i, int i2) {}

    @Override
    public final void onVolumeCommand(int i) {}
}
