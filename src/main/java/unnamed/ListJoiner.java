/*
 * Joins list elements into one string with a separator, and offers a helper that throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public abstract class ListJoiner {
	
	public static String join(final String separator, final List items) {
		final StringBuilder builder = new StringBuilder();
		builder.append((CharSequence)"");
		final int size = ((Collection)items).size();
		int n = 0;
		final int n2 = 0;
		for(int i = n2; i < size; ++i) {
			final Object value = items.get(i);
			// The counter puts the separator before every element but the first, so ["a","b","c"]
			// with "," gives "a,b,c", and an empty list gives an empty string.
			if(++n > 1) {
				builder.append((CharSequence)separator);
			}
			// Null goes through the CharSequence overload, which appends the text "null"; a
			// Character is appended as a char and everything else via toString.
			if(value == null ? true : value instanceof CharSequence) {
				builder.append((CharSequence)value);
			}
			else if(value instanceof Character) {
				builder.append(((Character)value).charValue());
			}
			else {
				builder.append((CharSequence)value.toString());
			}
		}
		builder.append((CharSequence)"");
		return builder.toString();
	}
	
	public static final void throwUnsupported(final String s) {
		throw new UnsupportedOperationException(s);
	}
}
