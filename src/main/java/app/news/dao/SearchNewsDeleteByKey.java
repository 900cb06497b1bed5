/*
 * Shared statement that deletes every search_news row whose search_key equals the bound argument;
 * a NULL argument matches no row.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SearchNewsDeleteByKey extends SharedSQLiteStatement {
  public SearchNewsDeleteByKey(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM search_news WHERE search_key =?";
  }
}
