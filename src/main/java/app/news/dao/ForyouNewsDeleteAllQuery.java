/*
 * Shared Room statement whose SQL, built by createQuery(), deletes every foryou_news row with no
 * condition and no bound arguments.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ForyouNewsDeleteAllQuery extends SharedSQLiteStatement {
  public ForyouNewsDeleteAllQuery(final RoomDatabase db) {
    super(db);
  }

  @Override
  public final String createQuery() {
    final String query = "DELETE FROM foryou_news";
    return query;
  }
}
