/*
 * Shared SQL statement that deletes search_video_news rows whose search_key equals the bound
 * argument; a NULL argument matches no rows, because = NULL is never true.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("rawtypes")
public final class SearchVideoNewsDeleteByKeyQuery extends SharedSQLiteStatement {
    public SearchVideoNewsDeleteByKeyQuery(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM search_video_news WHERE search_key =?";
    }
}
