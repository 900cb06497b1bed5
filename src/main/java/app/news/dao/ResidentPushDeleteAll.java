/*
 * Shared statement with no arguments that deletes every resident_push row; the AUTOINCREMENT
 * counter keeps its value.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ResidentPushDeleteAll extends SharedSQLiteStatement {
  public ResidentPushDeleteAll(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM resident_push";
  }
}
