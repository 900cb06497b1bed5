/*
 * Supplies a reusable delete of the news_media row with a given media_id; deleteById binds that id
 * into its one placeholder.
 */
package app.news.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class DeleteMediaByIdQuery extends SharedSQLiteStatement {
    public DeleteMediaByIdQuery(RoomDatabase taskDatabase) {
        super(taskDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM news_media WHERE media_id =?";
    }
}
