/*
 * Serves one SQLite table through a content provider: query, insert and delete take the package
 * name from the second path segment of a resume URI and use it as the row key, while update and
 * any other URI throw. DatabaseHelper creates the table on first open, and on a version change
 * drops and recreates it. The helper is built in onCreate, and each call then opens the database
 * through it when needed.
 */
package dev.seltadex.apps.anexplorer.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps, for each package, the folder stack last browsed (content://AUTHORITY/resume/PACKAGE:
 * columns package_name, stack, timestamp), so the next launch opens where the user left off.
 */
public class RecentsProvider extends ContentProvider {
    public static final String AUTHORITY = "dev.seltadex.apps.anexplorer.free.recents";

    private static final int URI_RESUME = 1;

    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The * wildcard matches exactly one path segment, which query, insert and delete read
        // back as getPathSegments().get(1).
        uriMatcher.addURI(AUTHORITY, "resume/*", URI_RESUME);
    }

    public static final String TABLE_RESUME = "resume";

    public static Uri buildResume(String packageName) {
        // appendPath encodes the package name as a single segment, so the built URI matches
        // URI_RESUME.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("resume").appendPath(packageName).build();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "recents.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ON CONFLICT REPLACE on the key makes a second insert for the same package replace
            // the earlier row, so each package has at most one row.
            db.execSQL("CREATE TABLE " + TABLE_RESUME + " (package_name TEXT PRIMARY KEY ON CONFLICT REPLACE, stack BLOB DEFAULT NULL, timestamp INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards the saved stacks instead of migrating them.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESUME);
            onCreate(db);
        }
    }

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) != URI_RESUME) {
            throw new UnsupportedOperationException("Unsupported Uri " + uri);
        }
        // The caller's selection and selectionArgs are ignored; rows are filtered only by the
        // package taken from the URI.
        return helper.getReadableDatabase().query(TABLE_RESUME, projection, "package_name=?",
                new String[]{uri.getPathSegments().get(1)}, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != URI_RESUME) {
            throw new UnsupportedOperationException("Unsupported Uri " + uri);
        }
        // The caller's values are copied, then package_name and timestamp are overwritten, so the
        // key always comes from the URI and the time from this device's clock.
        ContentValues row = new ContentValues(values);
        row.put("package_name", uri.getPathSegments().get(1));
        row.put("timestamp", System.currentTimeMillis());
        helper.getWritableDatabase().insert(TABLE_RESUME, null, row);
        // Returns the request URI itself rather than a row URI; with REPLACE, the row for this
        // package now holds these values.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != URI_RESUME) {
            throw new UnsupportedOperationException("Unsupported Uri " + uri);
        }
        // As in query, only the package from the URI selects the row; the caller's selection is
        // ignored.
        return helper.getWritableDatabase().delete(TABLE_RESUME, "package_name=?", new String[]{uri.getPathSegments().get(1)});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Rows are changed by inserting again, which replaces the package's row.
        throw new UnsupportedOperationException("Unsupported Uri " + uri);
    }
}
