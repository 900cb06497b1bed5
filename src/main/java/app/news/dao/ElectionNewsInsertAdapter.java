/*
 * Binds an ElectionNews entity's fields, in column order, into an insert that replaces any
 * election_news row with a conflicting key.
 */
package app.news.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.telrenia.android.localnews.model.election.ElectionNews;

public final class ElectionNewsInsertAdapter extends EntityInsertionAdapter<ElectionNews> {
    public ElectionNewsInsertAdapter(RoomDatabase database) {
        super(database);
    }

    // nullif(?, 0) lets SQLite assign the id when the entity has none yet
    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `election_news` (`news_id`,`type`,`id`) VALUES (?,?,nullif(?, 0))";
    }

    /**
     * Positions are 1-based and follow the column list in createQuery: news_id, then type, then
     * id; reordering either side misaligns the values.
     */
    @Override
    public void bind(SupportSQLiteStatement statement, ElectionNews electionNews) {
        statement.bindLong(1, electionNews.getNewsId());
        statement.bindLong(2, electionNews.getType());
        statement.bindLong(3, electionNews.getId());
    }
}
