/*
 * Small helpers shared across the app.
 */
package unnamed;

import java.util.Objects;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
