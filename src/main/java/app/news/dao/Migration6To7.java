/*
 * Upgrades the schema from version 6 to 7. It adds four columns to news, each NOT NULL with a
 * default, so existing rows receive '' or 0. It then creates the election_news table if it is
 * missing.
 */
package app.news.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration6To7 extends Migration {
    public Migration6To7() {
        super(6, 7);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase db) {
        // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given, which is
        // why every added column has one.
        final String TABLE_NEWS = "news";
        final androidx.sqlite.db.framework.FrameworkSQLiteDatabase db1 = (androidx.sqlite.db.framework.FrameworkSQLiteDatabase) db;
        // runs the four column additions in turn
        java.util.Arrays.asList(
                "ALTER TABLE `" + TABLE_NEWS + "` ADD COLUMN `summary` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `" + TABLE_NEWS + "` ADD COLUMN `obj_type` INTEGER NOT NULL DEFAULT 0",
                "ALTER TABLE `" + TABLE_NEWS + "` ADD COLUMN `user_content` TEXT NOT NULL DEFAULT ''",
                "ALTER TABLE `" + TABLE_NEWS + "` ADD COLUMN `election_content` TEXT NOT NULL DEFAULT ''"
        ).forEach(db1::execSQL);
        // IF NOT EXISTS lets this step run without error when election_news is already present.
        db1.execSQL("CREATE TABLE IF NOT EXISTS `election_news` (`news_id` INTEGER NOT NULL, " +
                "`type` INTEGER NOT NULL, " +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
    }
}
