/*
 * Lists the Windows major version numbers 5, 6 and 10, and exposes each as a long through
 * getValue.
 */
package unnamed;

public enum WindowsMajorVersion implements LongValueEnum {
    WINDOWS_MAJOR_VERSION_5 (5),
    WINDOWS_MAJOR_VERSION_6 (6),
    WINDOWS_MAJOR_VERSION_10 (0xa);
    public final long value;

    WindowsMajorVersion(int value) { this.value = value; }

    @Override
    public final long getValue() { return value; }
}
