/*
 * Shared SQL update on SQLite's sqlite_sequence table that sets seq to 0 for the entry named
 * local_push. That entry is the counter SQLite keeps for the table's AUTOINCREMENT key. The
 * statement takes no arguments.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("rawtypes")
public final class LocalPushResetSequenceQuery extends SharedSQLiteStatement {
    public LocalPushResetSequenceQuery(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        sb.append("sqlite_sequence");
        sb.append(" SET seq = 0 WHERE name='");
        sb.append("local_push");
        sb.append("'");
        return sb.toString();
    }
}
