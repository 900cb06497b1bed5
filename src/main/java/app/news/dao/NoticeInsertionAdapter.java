/*
 * Binds each Notice field, in the order of the column list, into an insert that skips a notice
 * when it conflicts with an existing row, so the stored row, including its is_read and notice_flag
 * values, is kept rather than overwritten.
 */
package app.news.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.Notice;

public final class NoticeInsertionAdapter extends EntityInsertionAdapter<Notice> {
  public NoticeInsertionAdapter(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    // Unlike the detail_news_req_record insert, id is bound as is, so an id of 0 is stored as 0
    // rather than being assigned by the database.
    return "INSERT OR IGNORE INTO `notice` (`id`,`news_id`,`comment_id`,`reply_id`,`news_img`,`news_title`,`from_user_name`,`from_user_head_url`,`from_user_account_type`,`type`,`obj_type`,`create_time`,`notice_flag`,`is_read`,`notice_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Notice value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getNewsId());
    stmt.bindLong(3, value.getCommentId());
    stmt.bindLong(4, value.getReplyId());
    // The four text fields are bound as SQL NULL when null; the other fields are bound with
    // bindLong and no null check.
    if (value.getNewsImg() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getNewsImg());
    }
    if (value.getNewsTitle() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getNewsTitle());
    }
    if (value.getFromUserName() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getFromUserName());
    }
    if (value.getFromUserHeaderUrl() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getFromUserHeaderUrl());
    }
    stmt.bindLong(9, value.getFromUserAccountType());
    stmt.bindLong(10, value.getType());
    stmt.bindLong(11, value.getObjType());
    stmt.bindLong(12, value.getCreateTime());
    stmt.bindLong(13, value.getNoticeFlag());
    stmt.bindLong(14, value.isRead());
    stmt.bindLong(15, value.getNoticeType());
  }
}
