/*
 * Shared Room statement setting the relate_news counter in sqlite_sequence to 0; relate_news rows
 * themselves are left untouched.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class RelateNewsResetSequenceQuery extends SharedSQLiteStatement {
  public RelateNewsResetSequenceQuery(final RoomDatabase db) {
    super(db);
  }

  @Override
  public final String createQuery() {
    final String query = "UPDATE sqlite_sequence SET seq = 0 WHERE name='relate_news'";
    return query;
  }
}
