/*
 * Supplies the INSERT OR REPLACE that writes DailyHistoryNews rows, binding news_id, daily_time
 * and id in that order.
 */
package app.news.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.DailyHistoryNews;

public final class DailyHistoryNewsInsertAdapter extends EntityInsertionAdapter<DailyHistoryNews> {
  public DailyHistoryNewsInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif stores NULL instead of an id of 0, and OR REPLACE makes a row that clashes on a
    // unique key overwrite the old one.
    return "INSERT OR REPLACE INTO `daily_history_news` (`news_id`,`daily_time`,`id`) VALUES (?,?,nullif(?, 0))";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, DailyHistoryNews entity) {
    statement.bindLong(1, entity.getNewsId());
    statement.bindLong(2, entity.getDailyTime());
    statement.bindLong(3, entity.getId());
  }
}
