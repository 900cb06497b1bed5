/*
 * Insertion adapter that writes ResidentPush rows into resident_push; a conflicting row is deleted
 * and replaced.
 */
package app.news.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.telrenia.android.localnews.model.ResidentPush;

public final class ResidentPushInsertAdapter extends EntityInsertionAdapter {
  public ResidentPushInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // Binding id 0 yields NULL through nullif, so SQLite assigns the next AUTOINCREMENT id; any
    // other id targets the row with that id.
    return "INSERT OR REPLACE INTO `resident_push` (`news_id`,`push_shown`,`id`) VALUES (?,?,nullif(?, 0))";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, Object value) {
    ResidentPush entity = (ResidentPush)value;
    // Indices follow the column list: news_id at 1, push_shown at 2 and id at 3.
    statement.bindLong(1, entity.getNewsId());
    statement.bindLong(2, entity.getPushShown());
    statement.bindLong(3, entity.getId());
  }
}
