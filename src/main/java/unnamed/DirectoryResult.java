/*
 * What DirectoryLoader hands the directory screen: the rows of the folder (or of the search), how
 * to show them (mode, sort order; 0 leaves the screen's own choice), or the failure.
 */
package unnamed;

import android.database.Cursor;

import java.io.Closeable;

public class DirectoryResult implements Closeable {
    public Cursor cursor;
    public int mode;
    public int sortOrder;
    public Exception exception;

    @Override
    public void close() {
        if (cursor != null) {
            cursor.close();
        }
        cursor = null;
    }
}
