/*
 * Shared SQL statement that deletes the local_push rows whose news_id equals the single argument
 * bound at index 1.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("rawtypes")
public final class LocalPushDeleteByNewsIdQuery extends SharedSQLiteStatement {
    public LocalPushDeleteByNewsIdQuery(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM local_push WHERE news_id =?";
    }
}
