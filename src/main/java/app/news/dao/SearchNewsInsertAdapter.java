/*
 * Insertion adapter that writes SearchNews rows into search_news; a row that would break a
 * constraint is skipped, not replaced.
 */
package app.news.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.telrenia.android.localnews.model.SearchNews;

public final class SearchNewsInsertAdapter extends EntityInsertionAdapter {
  public SearchNewsInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // The SQL is split across two literals only in the source; nullif(?, 0) turns an id of 0 into
    // NULL so that SQLite assigns one.
    return "INSERT OR IGNORE INTO `search_news` (`news_id`,`search_key`,`link_url`,`id`) VALUES (?,?,?,nullif(?"
        + ", 0))";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, Object value) {
    SearchNews entity = (SearchNews)value;
    statement.bindLong(1, entity.getNewsId());
    // A null search key or link URL is bound with bindNull, so the row stores SQL NULL in that
    // column instead of a string.
    if (entity.getSearchKey() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getSearchKey());
    }
    if (entity.getLinkUrl() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getLinkUrl());
    }
    statement.bindLong(4, entity.getId());
  }
}
