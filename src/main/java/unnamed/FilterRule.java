/*
 * Mutable holder pairing a regex pattern with a Handler2 and a name.
 */
package unnamed;

import java.util.regex.Pattern;

public final class FilterRule {
    public Pattern pattern;
    public Handler2 handler;
    public String name;
}
