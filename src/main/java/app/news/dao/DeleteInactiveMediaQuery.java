/*
 * Supplies a reusable statement that deletes news_media rows whose status is not 1; rows with a
 * NULL status fail the comparison and stay.
 */
package app.news.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class DeleteInactiveMediaQuery extends SharedSQLiteStatement {
    public DeleteInactiveMediaQuery(RoomDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM news_media WHERE status != 1";
    }
}
