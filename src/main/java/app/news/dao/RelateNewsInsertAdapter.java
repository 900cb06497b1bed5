/*
 * Writes RelateNews entities into relate_news with INSERT OR REPLACE, binding news_id and id for
 * each one.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.RelateNews;

public final class RelateNewsInsertAdapter extends EntityInsertionAdapter {
    public RelateNewsInsertAdapter(final RoomDatabase db) {
        super(db);
    }

    @Override
    public final String createQuery() {
        // nullif maps an id of 0 to NULL, so a RelateNews with news_id 42 and id 0 is written as
        // (42, NULL).
        return "INSERT OR REPLACE INTO `relate_news` (`news_id`,`id`) VALUES (?,nullif(?, 0))";
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object entity) {
        final RelateNews relateNews = (RelateNews) entity;
        // Index 1 is news_id and index 2 is id, matching the column order in createQuery().
        statement.bindLong(1, relateNews.getNewsId());
        statement.bindLong(2, relateNews.getId());
    }
}
