/*
 * Binds PushConfig objects to an INSERT OR REPLACE into push_config, so Room can write each entity
 * with one reused statement.
 */
package app.news.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.telrenia.android.localnews.model.PushConfig;

public final class PushConfigInsertAdapter extends EntityInsertionAdapter<PushConfig> {
  public PushConfigInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // nullif(?, 0) turns an id of 0 into NULL and keeps any other id. An entity with id 0 is
    // inserted without an id value, while id 7 is written as 7. OR REPLACE first removes any
    // existing row that conflicts on a unique or primary key.
    return "INSERT OR REPLACE INTO `push_config` (`push_type`,`pull_freq`,`start_time`,`end_time`,`pre_load_ad`,`is_hang`,`screen_status`,`light_screen`,`need_sound`,`need_vibrate`,`mask_return_key`,`close_pop_window`,`use_ac`,`first_day_effect`,`show_detail`,`show_expire`,`update_time`,`langscape_display`,`reception_display`,`max_flag`,`allow_clean`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, PushConfig entity) {
    if (entity.getPushType() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.getPushType());
    }
    statement.bindLong(2, entity.getPullFrequency());
    statement.bindLong(3, entity.getStartTime());
    statement.bindLong(4, entity.getEndTime());
    statement.bindLong(5, entity.getPreLoadAds());
    statement.bindLong(6, entity.isHang());
    statement.bindLong(7, entity.getScreenStatus());
    statement.bindLong(8, entity.getLightScreen());
    statement.bindLong(9, entity.getNeedSound());
    statement.bindLong(10, entity.getNeedVibrate());
    statement.bindLong(11, entity.getMaskReturnKey());
    statement.bindLong(12, entity.getClosePopWindow());
    statement.bindLong(13, entity.getUseAc());
    statement.bindLong(14, entity.getFirstDayShow());
    statement.bindLong(15, entity.getShowDetail());
    statement.bindLong(16, entity.getShowExpire());
    statement.bindLong(17, entity.getUpdateTime());
    statement.bindLong(18, entity.getLangscapeDisplay());
    statement.bindLong(19, entity.getReceptionDisplay());
    statement.bindLong(20, entity.getMaxFlag());
    statement.bindLong(21, entity.getAllowClean());
    statement.bindLong(22, entity.getId());
  }
}
