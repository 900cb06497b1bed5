/*
 * Shared SQL statement that deletes every local_push row; it has no placeholders, and deleteAll
 * runs it inside a transaction.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("rawtypes")
public final class LocalPushDeleteAllQuery extends SharedSQLiteStatement {
    public LocalPushDeleteAllQuery(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM local_push";
    }
}
