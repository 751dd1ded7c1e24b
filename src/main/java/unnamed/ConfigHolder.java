/*
 * Holds a single static ConfigEntry built from ConfigDefaults.defaultValue.
 */
package unnamed;

public final class ConfigHolder {
    public static final ConfigEntry CONFIG = new ConfigEntry(
            ConfigDefaults.defaultValue, 81);
}
