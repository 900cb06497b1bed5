/*
 * Shared Room statement that deletes every detail_news_req_record row matching a bound
 * detail_news_id (first argument) and type (second); news_id is not checked.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DetailNewsReqRecordDeletionAdapter extends SharedSQLiteStatement {
  public DetailNewsReqRecordDeletionAdapter(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM detail_news_req_record WHERE detail_news_id = ? AND type = ?";
  }
}
