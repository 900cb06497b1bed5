package app.news.dao;

import com.telrenia.android.localnews.model.SearchVideoNews;

import app.tasks2.a0_2;
import app.tasks2.m_2;
import s4.f_2;

@SuppressWarnings("rawtypes")
public final class SearchVideoNewsInsertAdapter extends m_2 {
    public SearchVideoNewsInsertAdapter(a0_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // OR IGNORE keeps the existing row on a key conflict. An id of 0 becomes NULL so SQLite
        // assigns one.
        return "INSERT OR IGNORE INTO `search_video_news` (`news_id`,`search_key`,`id`) VALUES (?,?,nullif(?, 0))";
    }

    @Override
    public final void d(f_2 stmt, Object o) {
        SearchVideoNews entity = (SearchVideoNews) o;
        stmt.a0(1, entity.getNewsId());
        // A null search key is stored as SQL NULL.
        if (entity.getSearchKey() == null) {
            stmt.l0(2);
        } else {
            stmt.N(2, entity.getSearchKey());
        }
        stmt.a0(3, entity.getId());
    }
}
