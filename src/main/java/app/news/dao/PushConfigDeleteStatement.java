/*
 * Supplies Room's shared, reusable statement that removes every row of push_config, with no WHERE
 * clause.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class PushConfigDeleteStatement extends SharedSQLiteStatement {
  public PushConfigDeleteStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM push_config ";
  }
}
