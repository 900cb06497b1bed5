/*
 * Supplies a shared UPDATE whose placeholders take follow, insert_time and media_id, in that
 * order, for one news_media row.
 */
package app.news.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class UpdateFollowQuery extends SharedSQLiteStatement {
    public UpdateFollowQuery(RoomDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        return "UPDATE news_media SET follow = ?, insert_time =? WHERE media_id = ?";
    }
}
