/*
 * Holds the reusable statement that removes every follow_news row; callers acquire it, execute it,
 * then release it.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class FollowNewsDeleteAllAdapter extends SharedSQLiteStatement {
    public FollowNewsDeleteAllAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM follow_news";
    }
}
