/*
 * Interface exposing one shared DefaultConfigBuilder constant named DEFAULT.
 */
package unnamed;

public interface DefaultsHolder3 {
    DefaultConfigBuilder DEFAULT = new DefaultConfigBuilder((byte) 6);
}
