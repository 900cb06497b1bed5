/*
 * Shared Room statement that deletes the notice rows whose id equals its single bound argument.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteNoticeQuery extends SharedSQLiteStatement {
  public DeleteNoticeQuery(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM notice WHERE id =?";
  }
}
