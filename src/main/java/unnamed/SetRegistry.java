/*
 * Holds one shared, insertion-ordered set of entries in a static field.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class SetRegistry {
	public static final LinkedHashSet entries = new LinkedHashSet<>();
}
