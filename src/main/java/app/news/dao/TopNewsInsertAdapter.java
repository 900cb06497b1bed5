package app.news.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.TopNews;

public final class TopNewsInsertAdapter extends EntityInsertionAdapter {

    @Override
    public void bind(SupportSQLiteStatement supportStatement, Object entity) {
        TopNews news = (TopNews) entity;
        // Positions 1 and 2 follow the column order in createQuery(). An id of 0 produces a new
        // row, and id 5 replaces the row that already holds id 5.
        supportStatement.bindLong(1, news.getNewsId());
        supportStatement.bindLong(2, news.getId());
    }

    public TopNewsInsertAdapter(RoomDatabase roomDatabaseBase) {
        super(roomDatabaseBase);
    }

    @Override
    public String createQuery() {
        // An id of 0 is stored as NULL so that SQLite assigns a new row id
        return "INSERT OR REPLACE INTO `top_news` (`news_id`,`id`) VALUES (?,nullif(?, 0))";
    }
}
