/*
 * Shared statement that sets push_shown back to 0 for resident_push rows with the bound news_id,
 * making them visible to queryAll again.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ResidentPushMarkNotShown extends SharedSQLiteStatement {
  public ResidentPushMarkNotShown(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE resident_push SET push_shown = 0 WHERE news_id =?";
  }
}
