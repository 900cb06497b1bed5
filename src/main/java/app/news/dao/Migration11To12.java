/*
 * Upgrades schema version 11 to 12 by adding an integer media_type column to news_media and a text
 * data_id column to fcm_push, both NOT NULL, with defaults that fill existing rows.
 */
package app.news.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration11To12 extends Migration {
    public Migration11To12() {
        super(11, 12);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `news_media` ADD COLUMN `media_type` INTEGER NOT NULL " +
                "DEFAULT 0");
        database.execSQL("ALTER TABLE `fcm_push` ADD COLUMN `data_id` TEXT NOT NULL DEFAULT ''");
    }
}
