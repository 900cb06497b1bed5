/*
 * Shared statement that resets the sqlite_sequence counter for resident_push to 0; it touches no
 * resident_push row, and it matches nothing if the table has no entry.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ResidentPushResetSequence extends SharedSQLiteStatement {
  public ResidentPushResetSequence(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE sqlite_sequence SET seq = 0 WHERE name='resident_push'";
  }
}
