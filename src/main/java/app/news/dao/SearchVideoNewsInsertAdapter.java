/*
 * Insert adapter for SearchVideoNews: OR IGNORE keeps the existing row and skips the new one when
 * a key clashes.
 */
package app.news.dao;

import com.telrenia.android.localnews.model.SearchVideoNews;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("rawtypes")
public final class SearchVideoNewsInsertAdapter extends EntityInsertionAdapter {
    public SearchVideoNewsInsertAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        // nullif maps an id of 0 to NULL, so SQLite assigns a fresh id; any other id is stored as
        // given.
        return "INSERT OR IGNORE INTO `search_video_news` (`news_id`,`search_key`,`id`) VALUES (?,?,nullif(?, 0))";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object o) {
        SearchVideoNews entity = (SearchVideoNews) o;
        stmt.bindLong(1, entity.getNewsId());
        // A null search key is bound as SQL NULL instead of being passed to bindString.
        if (entity.getSearchKey() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, entity.getSearchKey());
        }
        stmt.bindLong(3, entity.getId());
    }
}
