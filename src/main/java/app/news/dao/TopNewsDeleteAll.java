/*
 * Reusable statement that removes every row of top_news. acquire() and release() let calls share
 * one compiled copy.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class TopNewsDeleteAll extends SharedSQLiteStatement {

    public TopNewsDeleteAll(RoomDatabase roomDatabaseBase) {
        super(roomDatabaseBase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM top_news";
    }
}
