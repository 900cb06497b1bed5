/*
 * Shared Room statement that writes a bound notice_flag (argument 1) into every notice row with
 * the comment_id bound second.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateNoticeFlagByCommentQuery extends SharedSQLiteStatement {
  public UpdateNoticeFlagByCommentQuery(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "UPDATE notice SET notice_flag = ? WHERE comment_id = ?";
  }
}
