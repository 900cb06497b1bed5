/*
 * Shared statement with no arguments that removes every search_news row; SearchNewsDao2.clearAll
 * runs it.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SearchNewsDeleteAll extends SharedSQLiteStatement {
  public SearchNewsDeleteAll(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM search_news";
  }
}
