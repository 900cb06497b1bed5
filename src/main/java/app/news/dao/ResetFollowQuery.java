/*
 * Supplies a shared statement that sets follow to 0 on every news_media row, leaving the rows
 * themselves in place.
 */
package app.news.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class ResetFollowQuery extends SharedSQLiteStatement {
    public ResetFollowQuery(RoomDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        return "UPDATE news_media SET follow = 0";
    }
}
