/*
 * Shared statement that sets the AUTOINCREMENT counter kept in sqlite_sequence for local_news back
 * to 0, leaving the table's rows untouched.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class LocalNewsResetSequence extends SharedSQLiteStatement {
  public LocalNewsResetSequence(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE sqlite_sequence SET seq = 0 WHERE name='local_news'";
  }
}
