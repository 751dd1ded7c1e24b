/*
 * Exposes a fixed set of HTTP status codes, built once at class load.
 */
package unnamed;

import java.util.Set;

public final class RetryCodes implements ResponsePolicy {
   public static final Set retryCodes = iv.y0(new Integer[]{300, 301, 404, 405, 410, 414, 501});
}
