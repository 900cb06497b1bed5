/*
 * Shared statement with no arguments that deletes every row of local_news; LocalNewsDao2.deleteAll
 * runs it.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class LocalNewsDeleteAll extends SharedSQLiteStatement {
  public LocalNewsDeleteAll(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM local_news";
  }
}
