/*
 * Room insertion adapter for PreferenceNews: createQuery supplies an insert-or-replace into
 * preference_news, and bind fills its four placeholders from one entity in column order.
 */
package app.news.dao;

import com.telrenia.android.localnews.model.PreferenceNews;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PreferenceNewsInsert extends EntityInsertionAdapter {
    @Override
    public final void bind(SupportSQLiteStatement supportSqliteStatement, Object o) {
        PreferenceNews news = (PreferenceNews) o;
        supportSqliteStatement.bindLong(1, news.getNewsId());
        supportSqliteStatement.bindLong(2, news.getCategoryId());
        if (news.getCategoryName() == null) {
            supportSqliteStatement.bindNull(3);
        } else {
            supportSqliteStatement.bindString(3, news.getCategoryName());
        }
        // This placeholder is wrapped in nullif(?, 0), so an id of 0 is stored as NULL, while 42
        // is stored as 42 and, through OR REPLACE, displaces any conflicting row.
        supportSqliteStatement.bindLong(4, news.getId());
    }

    public PreferenceNewsInsert(RoomDatabase supportDatabase) {
        super(supportDatabase);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `preference_news` (`news_id`,`category_id`,`category_name`,`id`) VALUES (?,?,?,nullif(?, 0))";
    }
}
