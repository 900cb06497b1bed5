/*
 * Reusable statement deleting every follow_news row whose media_id equals the one argument, which
 * callers bind at index 1.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class FollowNewsDeleteByMediaIdAdapter extends SharedSQLiteStatement {
    public FollowNewsDeleteByMediaIdAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM follow_news WHERE media_id =?";
    }
}
