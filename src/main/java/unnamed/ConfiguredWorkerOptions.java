/*
 * Passes two flags, an int and an ib0 base unchanged to kb0.
 */
package unnamed;

public final class ConfiguredWorkerOptions extends kb0 {
    public ConfiguredWorkerOptions(boolean firstFlag, boolean secondFlag, int value, ib0 base) {
        super(firstFlag, secondFlag, value, base);
    }
}
