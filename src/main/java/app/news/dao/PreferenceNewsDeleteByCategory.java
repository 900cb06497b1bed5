/*
 * Supplies the reusable Room DELETE for one category of preference_news;
 * PreferenceNewsDaoImpl.deleteByCategory binds the category id to its single placeholder.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class PreferenceNewsDeleteByCategory extends SharedSQLiteStatement {
    public PreferenceNewsDeleteByCategory(RoomDatabase supportDatabase) {
        super(supportDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM preference_news WHERE category_id =?";
    }
}
