/*
 * Reader whose close and read always throw AssertionError, so it never reads or closes anything.
 */
package unnamed;

import java.io.Reader;

public final class ThrowingReader extends Reader {
	@Override
	public final void close() {
		throw new AssertionError();
	}

	@Override
	public final int read(char[] cArr, int i, int i2) {
		throw new AssertionError();
	}
}
