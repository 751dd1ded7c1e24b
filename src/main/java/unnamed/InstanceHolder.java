/*
 * Exposes one shared stateless instance through INSTANCE, created at class load.
 */
package unnamed;

public final class InstanceHolder {
    public static final InstanceHolder INSTANCE = new InstanceHolder();
}
