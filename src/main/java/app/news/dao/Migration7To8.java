/*
 * Upgrades the schema from version 7 to version 8 when Room opens an older database: it adds one
 * column to push_news_record and creates the notice table. Room checks the resulting tables
 * against the entity definitions, so types, nullability and defaults must match them.
 */
package app.news.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

public final class Migration7To8 extends Migration {
    /**
     * SQLite needs a default to add a NOT NULL column, so every existing row receives 0 for
     * badge_shown.
     */
    @Override
    public final void migrate(@NonNull SupportSQLiteDatabase supportDatabase) {
        ((FrameworkSQLiteDatabase) supportDatabase).execSQL("ALTER TABLE `push_news_record` ADD COLUMN `badge_shown` INTEGER NOT NULL DEFAULT 0");
        ((FrameworkSQLiteDatabase) supportDatabase).execSQL("CREATE TABLE IF NOT EXISTS `notice` (`id` INTEGER NOT NULL, `news_id` INTEGER NOT NULL, `comment_id` INTEGER NOT NULL, `reply_id` INTEGER NOT NULL, `news_img` TEXT DEFAULT '', `news_title` TEXT NOT NULL DEFAULT '', `from_user_name` TEXT NOT NULL DEFAULT '', `from_user_head_url` TEXT NOT NULL DEFAULT '', `from_user_account_type` INTEGER NOT NULL, `type` INTEGER NOT NULL, `obj_type` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `notice_flag` INTEGER NOT NULL, `is_read` INTEGER NOT NULL DEFAULT 0, `notice_type` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
    }

    public Migration7To8() {
        super(7, 8);
    }
}
