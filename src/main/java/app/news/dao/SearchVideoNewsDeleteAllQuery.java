/*
 * Shared SQL statement that removes every row of search_video_news; it has no placeholders, and
 * clearAll runs it inside a transaction.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("rawtypes")
public final class SearchVideoNewsDeleteAllQuery extends SharedSQLiteStatement {
    public SearchVideoNewsDeleteAllQuery(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM search_video_news";
    }
}
