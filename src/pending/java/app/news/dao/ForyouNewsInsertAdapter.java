package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.m_2;
import s4.f_2;

import com.telrenia.android.localnews.model.ForyouNews;

/**
 * Binds one ForyouNews per row into an INSERT OR REPLACE on foryou_news.
 */
public final class ForyouNewsInsertAdapter extends m_2 {
    public ForyouNewsInsertAdapter(final a0_2 db) {
        super(db);
    }

    @Override
    public final String b() {
        // group is a SQL keyword, so the backticks are required. nullif turns an id of 0 into NULL
        // so SQLite assigns the key, while any other id replaces the row with that id.
        return "INSERT OR REPLACE INTO `foryou_news` (`news_id`,`group`,`id`) VALUES (?,?,nullif(?, 0))";
    }

    @Override
    public final void d(final f_2 statement, final Object entity) {
        final ForyouNews foryouNews = (ForyouNews) entity;
        // The bind indexes 1, 2 and 3 must follow the column order in b(): news_id, group, id.
        statement.a0(1, foryouNews.getNewsId());
        statement.a0(2, foryouNews.getGroup());
        statement.a0(3, foryouNews.getId());
    }
}
