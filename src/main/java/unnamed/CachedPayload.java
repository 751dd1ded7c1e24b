/*
 * Mutable holder of raw bytes, an item list and a name, plus one shared unmodifiable empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CachedPayload {
	public static final List EMPTY = Collections.unmodifiableList(new ArrayList());
	public byte[] data;
	public List items;
	public String name;
}
