/*
 * Compares two row positions of a SortedCursor's wrapped cursor by one column: kind 0 by display
 * name (case-insensitive), kind 1 by last-modified time (newest first), kind 2 by size (largest
 * first).
 */
package unnamed;

import android.database.Cursor;
import android.provider.DocumentsContract;

import java.util.Comparator;

/**
 * Both arguments are Integer row positions, and each comparison reads the owner's current cursor.
 */
public final class CursorComparator implements Comparator<Object> {
    public final SortedCursor owner;
    public final byte kind;

    public CursorComparator(SortedCursor owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        Cursor cursor = owner.cursor;
        switch (kind) {
            case 1:
                // Passing second before first reverses the order, so newer dates come first; size
                // below does the same for larger files.
                return Long.compare(CursorComparator.longAt(cursor, (Integer) second, DocumentsContract.Document.COLUMN_LAST_MODIFIED),
                        CursorComparator.longAt(cursor, (Integer) first, DocumentsContract.Document.COLUMN_LAST_MODIFIED));
            case 2:
                return Long.compare(CursorComparator.longAt(cursor, (Integer) second, DocumentsContract.Document.COLUMN_SIZE),
                        CursorComparator.longAt(cursor, (Integer) first, DocumentsContract.Document.COLUMN_SIZE));
            default:
                // Null names become "" in stringAt, so nameless rows sort before every named one.
                return String.CASE_INSENSITIVE_ORDER.compare(CursorComparator.stringAt(cursor, (Integer) first, DocumentsContract.Document.COLUMN_DISPLAY_NAME),
                        CursorComparator.stringAt(cursor, (Integer) second, DocumentsContract.Document.COLUMN_DISPLAY_NAME));
        }
    }

    static String stringAt(Cursor cursor, int position, String column) {
        // This moves the shared cursor, so after a sort it is left on whichever row was read last;
        // callers reposition it themselves.
        cursor.moveToPosition(position);
        String value = DocumentInfo.getCursorString(cursor, column);
        return value != null ? value : "";
    }

    static long longAt(Cursor cursor, int position, String column) {
        cursor.moveToPosition(position);
        return DocumentInfo.getCursorLong(cursor, column);
    }
}
