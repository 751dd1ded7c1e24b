package dev.seltadex.apps.anexplorer.model;

import android.database.Cursor;

/**
 * A document's columns read from a provider cursor. Only the cursor readers that first-commit code
 * calls are here.
 */
public class DocumentInfo {

    /**
     * The string in the named column, or null when the cursor has no such column.
     */
    public static String getCursorString(Cursor cursor, String columnName) {
        final int index = cursor.getColumnIndex(columnName);
        return (index != -1) ? cursor.getString(index) : null;
    }

    /**
     * The long in the named column, or -1 when the cursor has no such column or the value is not
     * a number.
     */
    public static long getCursorLong(Cursor cursor, String columnName) {
        final int index = cursor.getColumnIndex(columnName);
        if (index == -1) return -1;
        final String value = cursor.getString(index);
        if (value == null) return -1;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
