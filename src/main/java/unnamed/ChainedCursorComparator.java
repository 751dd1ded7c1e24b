/*
 * Puts folders before files, then orders by the inner comparator; rows it finds equal go by
 * display name. SortedCursor builds kind 0 for the date order and kind 1 for the size order; both
 * chain the same way.
 */
package unnamed;

import android.database.Cursor;
import android.provider.DocumentsContract;

import java.util.Comparator;

public final class ChainedCursorComparator implements Comparator<Object> {
    public final Comparator<Object> inner;
    public final SortedCursor owner;
    public final byte kind;

    public ChainedCursorComparator(Comparator<Object> inner, SortedCursor owner, byte kind) {
        this.inner = inner;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        Cursor cursor = owner.cursor;
        boolean firstDir = DocumentsContract.Document.MIME_TYPE_DIR.equals(
                CursorComparator.stringAt(cursor, (Integer) first, DocumentsContract.Document.COLUMN_MIME_TYPE));
        boolean secondDir = DocumentsContract.Document.MIME_TYPE_DIR.equals(
                CursorComparator.stringAt(cursor, (Integer) second, DocumentsContract.Document.COLUMN_MIME_TYPE));
        if (firstDir != secondDir) {
            return firstDir ? -1 : 1;
        }
        int result = inner.compare(first, second);
        if (result != 0) {
            return result;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(
                CursorComparator.stringAt(cursor, (Integer) first, DocumentsContract.Document.COLUMN_DISPLAY_NAME),
                CursorComparator.stringAt(cursor, (Integer) second, DocumentsContract.Document.COLUMN_DISPLAY_NAME));
    }
}
