/*
 * Writes ForyouNews entities into foryou_news with INSERT OR REPLACE, binding each entity's three
 * values in column order.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.ForyouNews;

public final class ForyouNewsInsertAdapter extends EntityInsertionAdapter {
    public ForyouNewsInsertAdapter(final RoomDatabase db) {
        super(db);
    }

    @Override
    public final String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity with id 0 is stored as (news_id, group,
        // NULL).
        return "INSERT OR REPLACE INTO `foryou_news` (`news_id`,`group`,`id`) VALUES (?,?,nullif(?, 0))";
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object entity) {
        final ForyouNews foryouNews = (ForyouNews) entity;
        // The bind indexes 1, 2 and 3 must follow the column order in createQuery(): news_id,
        // group, id.
        statement.bindLong(1, foryouNews.getNewsId());
        statement.bindLong(2, foryouNews.getGroup());
        // id fills slot 3, the argument of nullif(?, 0).
        statement.bindLong(3, foryouNews.getId());
    }
}
