/*
 * Cursor factory that reports each query to a CursorSink as a CursorEvent tagged 1. It then
 * returns a plain SQLiteCursor over the same driver, table and query; db is not used.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * A cursor factory that passes each query to a sink
 * before creating the cursor.
 */
public final class LoggingCursorFactory implements SQLiteDatabase.CursorFactory {
    public final CursorSink delegate;

    public LoggingCursorFactory(CursorSink delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Cursor newCursor(
            SQLiteDatabase db,
            SQLiteCursorDriver driver,
            String editTable,
            SQLiteQuery query) {
        CursorEvent event = new CursorEvent(query, 1);
        // Reporting runs before the cursor is built, so an exception from the sink means no cursor
        // is returned.
        this.delegate.report(event);
        return new SQLiteCursor(driver, editTable, query);
    }
}
