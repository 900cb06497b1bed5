/*
 * Shared Room statement that writes a bound notice_flag (argument 1) into every notice row
 * matching both comment_id (2) and reply_id (3).
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateNoticeFlagByCommentAndReplyQuery extends SharedSQLiteStatement {
  public UpdateNoticeFlagByCommentAndReplyQuery(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "UPDATE notice SET notice_flag = ? WHERE comment_id = ? AND reply_id = ?";
  }
}
