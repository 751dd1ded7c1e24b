/*
 * The app's own database of saved connections (network servers, the web server's settings),
 * one row per connection in the table "connection". Columns follow ConnectionInfo's fields.
 */
package dev.seltadex.apps.anexplorer.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Every operation goes through the single table, whatever the uri path, and each write notifies
 * the table uri so open query cursors are told to reload.
 */
public final class ExplorerProvider extends ContentProvider {
    public static final String AUTHORITY = "dev.seltadex.apps.anexplorer.free.explorer";
    private static final String TABLE = "connection";

    /**
     * Set in onCreate; the helper opens or creates the database only on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    private SQLiteOpenHelper helper;

    public static Uri getContentUri() {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(TABLE).build();
    }

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper runs the inner onCreate only when explorer.db does not exist yet, so
        // the seeded server row is inserted once per install.
        helper = new SQLiteOpenHelper(getContext(), "explorer.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT,"
                        + " scheme TEXT, host TEXT, port INTEGER, username TEXT, password TEXT, path TEXT,"
                        + " domain TEXT, anonymous INTEGER DEFAULT 0)");
                // The web server's own connection: type "server", on the web server's port.
                db.execSQL("INSERT INTO " + TABLE + " (name, type, scheme, host, port, path) VALUES (?, ?, ?, ?, ?, ?)",
                        new Object[]{"server", "server", "http", "", unnamed.LocalServer.PORT, ""});
            }

            // With the version fixed at 1, SQLiteOpenHelper has no older version to upgrade from
            // and does not call this.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** A uri ending in a row id selects that row only. */
    private static String withId(Uri uri, String selection) {
        // The table uri has one path segment; a row uri such as .../connection/7 has two.
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // parseId reads the last segment as a long and throws NumberFormatException when it is not
        // numeric; e.g. selection "type = ?" on .../connection/7 becomes "(type = ?) AND _id = 7".
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
        // The table uri is used even for a single-row query, because the write methods notify only
        // that uri.
        cursor.setNotificationUri(getContext().getContentResolver(), getContentUri());
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Row uris report the same directory type as the table uri.
        return "vnd.android.cursor.dir/" + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which is turned into a null uri below; any
        // id in the given uri is ignored.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(getContentUri(), null);
        return id < 0 ? null : ContentUris.withAppendedId(getContentUri(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The count is 0 when nothing matched, and the change is still notified.
        int count = helper.getWritableDatabase().delete(TABLE, withId(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(getContentUri(), null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, withId(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(getContentUri(), null);
        return count;
    }
}
