/*
 * Insertion adapter that writes LocalNews rows into local_news, replacing any existing row they
 * conflict with.
 */
package app.news.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.telrenia.android.localnews.model.LocalNews;

public final class LocalNewsInsertAdapter extends EntityInsertionAdapter {
  public LocalNewsInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif turns a bound id of 0 into NULL so SQLite assigns a fresh id: id 0 inserts a new row,
    // and id 7 replaces row 7.
    return "INSERT OR REPLACE INTO `local_news` (`news_id`,`id`) VALUES (?,nullif(?, 0))";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, Object value) {
    LocalNews entity = (LocalNews)value;
    statement.bindLong(1, entity.getNewsId());
    statement.bindLong(2, entity.getId());
  }
}
