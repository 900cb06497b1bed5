/*
 * Upgrades schema 12 to 13: fcm_push gains a text crime_map_report column defaulting to empty, and
 * push_config gains an integer allow_clean column that existing rows receive as 1.
 */
package app.news.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration12To13 extends Migration {
    public Migration12To13() {
        super(12, 13);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `fcm_push` ADD COLUMN `crime_map_report` TEXT NOT NULL DEFAULT ''");
        database.execSQL("ALTER TABLE `push_config` ADD COLUMN `allow_clean` INTEGER NOT NULL DEFAULT 1");
    }
}
