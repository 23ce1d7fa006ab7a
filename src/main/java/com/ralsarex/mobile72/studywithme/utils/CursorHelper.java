/*
 * Wraps a Cursor so the current row can be read by column name, with defaults for columns it
 * lacks. The caller moves the cursor to a row and closes it.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.database.Cursor;

/**
 * Reads the current row of a cursor by column name. A column the cursor lacks reads as 0 or
 * null.
 */
public class CursorHelper {

    private final Cursor cursor;

    public CursorHelper(Cursor cursor) {
        this.cursor = cursor;
    }

    public long getLong(String column) {
        // getColumnIndex gives -1 for a name the cursor lacks; that selects the default instead of
        // passing -1 to the getter.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0L : cursor.getLong(index);
    }

    public int getInt(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public String getString(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
