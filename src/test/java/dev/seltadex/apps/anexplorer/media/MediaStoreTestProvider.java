/*
 * The URI's second path segment names the table for insert and query. insert returns the URI with
 * the new row id; a fourth segment makes query a lookup by that id. openFile runs this lookup for
 * _data and opens the path read-only. The database lives only in memory and is made in onCreate,
 * so rows last only as long as the provider instance. delete, update and getType do nothing.
 */
package dev.seltadex.apps.anexplorer.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import java.util.List;

/**
 * MediaStore for tests (Robolectric has no media provider): the audio, video and images
 * collections of content://media/external as SQLite tables, filled through ContentResolver.insert.
 */
public class MediaStoreTestProvider extends ContentProvider {
    /**
     * All three tables share one column set. ContentValues keys must be among these names, or
     * SQLiteDatabase.insert returns -1 and the returned URI ends in -1.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT, mime_type TEXT, "
            + "_data TEXT, date_modified INTEGER, date_added INTEGER, _size INTEGER, duration INTEGER, resolution TEXT, "
            + "album TEXT, artist TEXT)";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"audio", "video", "images"}) {
            db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
        }
        return true;
    }

    /** content://media/external/{audio,video,images}/media[/id] */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 3) {
            selection = "_id = ?";
            selectionArgs = new String[]{segments.get(3)};
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id from SQLite, or -1 on failure, is appended to the collection URI.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    /** Opens a row's file (its _data path) for reading, as MediaStore serves its items to players. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            // A URI with no matching row throws FileNotFoundException; the try block closes the
            // cursor on every path.
            if (!cursor.moveToFirst()) throw new FileNotFoundException(uri.toString());
            // The requested mode is ignored; the file is always opened read-only.
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
