/*
 * Supplies the shared Room statement that sets the sqlite_sequence counter for preference_news
 * back to 0; PreferenceNewsDaoImpl.deleteAll executes it.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class PreferenceNewsClearSequence extends SharedSQLiteStatement {
    public PreferenceNewsClearSequence(RoomDatabase supportDatabase) {
        super(supportDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE sqlite_sequence SET seq = 0 WHERE name='preference_news'";
    }
}
