/*
 * Supplies Room with a reusable compiled statement that deletes every row of news_media, run by
 * NewsMediaDaoImpl.deleteAll.
 */
package app.news.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class DeleteAllMediaQuery extends SharedSQLiteStatement {
    public DeleteAllMediaQuery(RoomDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM news_media";
    }
}
