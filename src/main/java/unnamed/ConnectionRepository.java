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
    /** Stores a connection: a new one (id 0) is added and gets its id, another replaces its row. */
    public static boolean save(android.content.Context context, ConnectionInfo info) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("name", info.name);
        values.put("type", info.type);
        values.put("scheme", info.scheme);
        values.put("host", info.host);
        values.put("port", info.port);
        values.put("username", info.username);
        values.put("password", info.password);
        values.put("path", info.path);
        values.put("domain", info.domain);
        values.put("anonymous", info.anonymous ? 1 : 0);
        android.content.ContentResolver resolver = context.getContentResolver();
        if (info.id == 0) {
            android.net.Uri uri = resolver.insert(ExplorerProvider.getContentUri(), values);
            if (uri == null) {
                return false;
            }
            info.id = (int) android.content.ContentUris.parseId(uri);
            return true;
        }
        return resolver.update(ExplorerProvider.getContentUri(), values, "_id = ?",
                new String[]{String.valueOf(info.id)}) > 0;
    }

    /** Removes the saved connection with this id. */
    public static boolean delete(android.content.Context context, int id) {
        return context.getContentResolver().delete(ExplorerProvider.getContentUri(), "_id = ?",
                new String[]{String.valueOf(id)}) > 0;
    }
}
