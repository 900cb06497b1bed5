/*
 * Shared Room statement whose SQL deletes every relate_news row unconditionally; it binds no
 * arguments, so each acquire reuses it unchanged.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class RelateNewsDeleteAllQuery extends SharedSQLiteStatement {
  public RelateNewsDeleteAllQuery(final RoomDatabase db) {
    super(db);
  }

  @Override
  public final String createQuery() {
    final String query = "DELETE FROM relate_news";
    return query;
  }
}
