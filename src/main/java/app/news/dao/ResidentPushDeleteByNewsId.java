/*
 * Shared statement that deletes every resident_push row whose news_id equals the single argument,
 * bound at index 1.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ResidentPushDeleteByNewsId extends SharedSQLiteStatement {
  public ResidentPushDeleteByNewsId(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM resident_push WHERE news_id =?";
  }
}
