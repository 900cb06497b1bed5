/*
 * Upgrades the schema from version 10 to 11 by adding columns to news, push_news_record, fcm_push,
 * local_push and push_config, then creating the resident_push table. The statements run one at a
 * time, four per batch, on the FrameworkSQLiteDatabase that the supplied database is cast to.
 * Every added column is NOT NULL with a non-null DEFAULT. SQLite requires such a default when
 * ALTER TABLE adds a NOT NULL column, and the default also fills existing rows. The result must
 * match the schema Room expects for version 11, or Room rejects the migration when it validates
 * the tables.
 */
package app.news.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration10To11 extends Migration {
    public Migration10To11() {
        // Room applies this step when upgrading from version 10, and the 11-to-12, 12-to-13 and
        // 13-to-14 steps follow it in that order.
        super(10, 11);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Requires a FrameworkSQLiteDatabase: any other SupportSQLiteDatabase implementation makes
        // this cast throw ClassCastException before any statement runs.
        androidx.sqlite.db.framework.FrameworkSQLiteDatabase frameworkDatabase = (androidx.sqlite.db.framework.FrameworkSQLiteDatabase) database;
        // Each call runs its four statements on the database in order.
        java.util.Arrays.asList(
                "ALTER TABLE `news` ADD COLUMN `push_type` INTEGER NOT NULL DEFAULT 0",
                "ALTER TABLE `news` ADD COLUMN `event_id` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `news` ADD COLUMN `recommend_type` TEXT NOT NULL DEFAULT '0'",
                "ALTER TABLE `news` ADD COLUMN `state_name` TEXT NOT NULL DEFAULT ''").forEach(frameworkDatabase::execSQL);
        java.util.Arrays.asList(
                "ALTER TABLE `news` ADD COLUMN `city_name` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `news` ADD COLUMN `iso` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `push_news_record` ADD COLUMN `title` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `push_news_record` ADD COLUMN `content` TEXT NOT NULL DEFAULT ''").forEach(frameworkDatabase::execSQL);
        // Existing push_news_record rows receive 'image' for news_type and 0 for comment_count.
        java.util.Arrays.asList(
                "ALTER TABLE `push_news_record` ADD COLUMN `img_url` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `push_news_record` ADD COLUMN `comment_count` INTEGER NOT NULL DEFAULT 0",
                "ALTER TABLE `push_news_record` ADD COLUMN `news_type` TEXT NOT NULL DEFAULT 'image'",
                "ALTER TABLE `push_news_record` ADD COLUMN `media_name` TEXT NOT NULL DEFAULT ''").forEach(frameworkDatabase::execSQL);
        // like_count and read_count are TEXT here with empty defaults, while the same columns on
        // fcm_push default to '0'.
        java.util.Arrays.asList(
                "ALTER TABLE `push_news_record` ADD COLUMN `like_count` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `push_news_record` ADD COLUMN `read_count` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `push_news_record` ADD COLUMN `user_content` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `push_news_record` ADD COLUMN `election_content` TEXT NOT NULL DEFAULT ''").forEach(frameworkDatabase::execSQL);
        java.util.Arrays.asList(
                "ALTER TABLE `fcm_push` ADD COLUMN `news_event` TEXT NOT NULL DEFAULT '0'",
                "ALTER TABLE `fcm_push` ADD COLUMN `recommend_type` TEXT NOT NULL DEFAULT '0'",
                "ALTER TABLE `fcm_push` ADD COLUMN `state_name` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `fcm_push` ADD COLUMN `city_name` TEXT NOT NULL DEFAULT ''").forEach(frameworkDatabase::execSQL);
        java.util.Arrays.asList(
                "ALTER TABLE `fcm_push` ADD COLUMN `iso` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `fcm_push` ADD COLUMN `media_name` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `fcm_push` ADD COLUMN `like_count` TEXT NOT NULL DEFAULT '0'",
                "ALTER TABLE `fcm_push` ADD COLUMN `read_count` TEXT NOT NULL DEFAULT '0'").forEach(frameworkDatabase::execSQL);
        // The last two statements switch to local_push, adding two integer columns that start at
        // 0.
        java.util.Arrays.asList(
                "ALTER TABLE `fcm_push` ADD COLUMN `user_content` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `fcm_push` ADD COLUMN `election_content` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `local_push` ADD COLUMN `push_type` INTEGER NOT NULL DEFAULT 0",
                "ALTER TABLE `local_push` ADD COLUMN `push_shown` INTEGER NOT NULL DEFAULT 0").forEach(frameworkDatabase::execSQL);
        // resident_push is created with IF NOT EXISTS, so an existing table of that name is kept
        // as it is, whereas each ALTER TABLE fails if its column already exists. Its AUTOINCREMENT
        // id is what ResidentPushResetSequence resets.
        java.util.Arrays.asList(
                "ALTER TABLE `push_config` ADD COLUMN `langscape_display` INTEGER NOT NULL DEFAULT 0",
                "ALTER TABLE `push_config` ADD COLUMN `reception_display` INTEGER NOT NULL DEFAULT 0",
                "ALTER TABLE `push_config` ADD COLUMN `max_flag` INTEGER NOT NULL DEFAULT 0",
                "CREATE TABLE IF NOT EXISTS `resident_push` (`news_id` INTEGER NOT NULL, `push_shown` " +
                        "INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)").forEach(frameworkDatabase::execSQL);
    }
}
