/*
 * Reusable statement that sets the top_news entry in sqlite_sequence back to 0 without changing
 * any table rows.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class TopNewsResetSequence extends SharedSQLiteStatement {

    public TopNewsResetSequence(RoomDatabase roomDatabaseBase) {
        super(roomDatabaseBase);
    }

    @Override
    public String createQuery() {
        return "UPDATE sqlite_sequence SET seq = 0 WHERE name='top_news'";
    }
}
