/*
 * Moves the schema from version 9 to 10. It adds columns to news, push_news_record and fcm_push,
 * and creates four tables if they are absent. It also rebuilds search_news with a link_url column
 * and a unique (search_key, link_url) index. The rebuild creates a new table, copies the rows,
 * drops the old table and renames the new one, in that order.
 */
package app.news.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

public final class Migration9To10 extends Migration {
  public Migration9To10() {
    super(9, 10);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase database) {
    // The cast needs the framework-backed database; any other SupportSQLiteDatabase makes it throw
    // ClassCastException before a statement runs.
    FrameworkSQLiteDatabase db = (FrameworkSQLiteDatabase) database;
    // SQLite lets ADD COLUMN add a NOT NULL column only with a non-null default, so existing rows
    // get 0 here; need_reporting has no NOT NULL and may hold NULL.
    db.execSQL("ALTER TABLE `news` ADD COLUMN `collection_count` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `news` ADD COLUMN `need_reporting` INTEGER DEFAULT 0");
    db.execSQL("ALTER TABLE `push_news_record` ADD COLUMN `obj_type` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `fcm_push` ADD COLUMN `is_short_video` TEXT NOT NULL DEFAULT '0'");

    db.execSQL("ALTER TABLE `fcm_push` ADD COLUMN `media_id` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `fcm_push` ADD COLUMN `from_user_id` INTEGER NOT NULL DEFAULT 0");

    db.execSQL("CREATE TABLE IF NOT EXISTS `video_news` (`news_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `media_news_v2` (`news_id` INTEGER NOT NULL, `media_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `favor_news` (`news_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `search_video_news` (`news_id` INTEGER NOT NULL, `search_key` TEXT NOT NULL DEFAULT '', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");

    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_search_news` (`news_id` INTEGER NOT NULL, `search_key` TEXT NOT NULL DEFAULT '', `link_url` TEXT NOT NULL DEFAULT '', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)");

    // Copy the data
    db.execSQL("INSERT INTO `_new_search_news` (`news_id`,`search_key`,`link_url`) SELECT `news_id`,`search_key`,`link_url` FROM `search_news`");
    // Remove the old table
    db.execSQL("DROP TABLE `search_news`");
    // Change the table name to the correct one
    db.execSQL("ALTER TABLE `_new_search_news` RENAME TO `search_news`");

    // Create indices
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_search_news_search_key_link_url` ON `search_news` (`search_key`, `link_url`)");
  }
}
