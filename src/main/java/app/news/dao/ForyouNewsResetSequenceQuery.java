/*
 * Shared Room statement that sets the foryou_news counter in sqlite_sequence to 0; it removes no
 * rows and takes no arguments.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ForyouNewsResetSequenceQuery extends SharedSQLiteStatement {
  public ForyouNewsResetSequenceQuery(final RoomDatabase db) {
    super(db);
  }

  @Override
  public final String createQuery() {
    final String query = "UPDATE sqlite_sequence SET seq = 0 WHERE name='foryou_news'";
    return query;
  }
}
