/*
 * Supplies Room's shared DELETE that removes all daily_history_news rows for one daily_time, bound
 * as its only argument.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DailyHistoryNewsDeleteAdapter extends SharedSQLiteStatement {
  public DailyHistoryNewsDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM daily_history_news WHERE daily_time =?";
  }
}
