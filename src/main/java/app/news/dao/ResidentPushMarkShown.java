/*
 * Shared statement that sets push_shown to 1 on every resident_push row with the bound news_id;
 * ResidentPushDao2.deleteById runs it.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ResidentPushMarkShown extends SharedSQLiteStatement {
  public ResidentPushMarkShown(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE resident_push SET push_shown = 1 WHERE news_id =?";
  }
}
