/*
 * Binds a DetailNewsReqRecord into an insert that replaces any row it conflicts with; an id of 0
 * reaches SQLite as NULL through nullif, so the database assigns the key, while any other id is
 * written as given.
 */
package app.news.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.DetailNewsReqRecord;

public final class DetailNewsReqRecordInsertionAdapter extends EntityInsertionAdapter<DetailNewsReqRecord> {
  public DetailNewsReqRecordInsertionAdapter(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `detail_news_req_record` (`news_id`,`detail_news_id`,`type`,`id`) VALUES (?,?,?,nullif(?, 0))";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, DetailNewsReqRecord value) {
    stmt.bindLong(1, value.getNewsId());
    stmt.bindLong(2, value.getDetailNewsId());
    if (value.getType() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getType());
    }
    stmt.bindLong(4, value.getId());
  }
}
