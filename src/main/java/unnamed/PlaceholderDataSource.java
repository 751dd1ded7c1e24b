/*
 * A data source that can never be opened. h always throws an IOException, read throws
 * UnsupportedOperationException, B returns null, and the listener and close calls do nothing. One
 * shared INSTANCE serves every caller, since the class holds no state.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;

public final class PlaceholderDataSource implements kr1 {

    public static final PlaceholderDataSource INSTANCE = new PlaceholderDataSource();
    @Override
    public final void E(tu1 listener) {
    }

    @Override
    public final void close() {
    }

    @Override
    public final Uri B() {
        return null;
    }

    @Override
    public final long h(pr1 dataSpec) {
        throw sneakyThrow(new IOException("PlaceholderDataSource cannot be opened"));
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        throw new UnsupportedOperationException();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
