/*
 * Shared Room statement that sets is_read to 1 on the notice whose id is bound as its only
 * argument.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MarkNoticeReadQuery extends SharedSQLiteStatement {
  public MarkNoticeReadQuery(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "UPDATE notice SET is_read = 1 WHERE id = ?";
  }
}
