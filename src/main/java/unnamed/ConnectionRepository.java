/*
 * Reads saved connections from ExplorerProvider.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import dev.seltadex.apps.anexplorer.provider.ExplorerProvider;

public final class ConnectionRepository {

    /** The ConnectionInfo of the cursor's current row. */
    public static ConnectionInfo fromCursor(Cursor cursor) {
        ConnectionInfo info = new ConnectionInfo(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                string(cursor, "name"), string(cursor, "type"), string(cursor, "scheme"),
                cursor.getInt(cursor.getColumnIndexOrThrow("port")), string(cursor, "host"),
                string(cursor, "username"), string(cursor, "password"), string(cursor, "path"), 0);
        String domain = string(cursor, "domain");
        info.domain = domain != null ? domain : "";
        info.anonymous = cursor.getInt(cursor.getColumnIndexOrThrow("anonymous")) != 0;
        return info;
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** The saved connection with this id, or null. */
    public static ConnectionInfo getConnection(Context context, int id) {
        try (Cursor cursor = context.getContentResolver().query(ExplorerProvider.getContentUri(), null, "_id = ?",
                new String[]{String.valueOf(id)}, null)) {
            return cursor != null && cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }

    /** Connections already read, by key ("default": the web server's default connection). */
    public static final ConnectionCache cache = new ConnectionCache();

    /** The saved connection whose id is written in id, or null (also for an id that is no number). */
    public static ConnectionInfo getConnection(Context context, String id) {
        try {
            return getConnection(context, Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
