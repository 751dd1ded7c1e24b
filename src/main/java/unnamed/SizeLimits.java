package unnamed;

/** Buffer sizes for stream copies. */
public final class SizeLimits {

    /**
     * Buffer size for a transfer of the given length (-1 when unknown): the length kept between
     * 8 KiB and 64 KiB, unknown lengths take 64 KiB.
     */
    public static int clamp(long length) {
        if (length < 0) {
            return 65536;
        }
        return (int) Math.max(8192L, Math.min(length, 65536L));
    }
}
