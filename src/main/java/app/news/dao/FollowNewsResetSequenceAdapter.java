/*
 * Sets the autoincrement counter that sqlite_sequence keeps for follow_news back to 0, so an
 * emptied table issues ids from 1 again.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class FollowNewsResetSequenceAdapter extends SharedSQLiteStatement {
    public FollowNewsResetSequenceAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE sqlite_sequence SET seq = 0 WHERE name='follow_news'";
    }
}
