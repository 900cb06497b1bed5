/*
 * Upgrades schema 13 to 14 by adding two news columns: is_interest as an integer defaulting to 0,
 * and is_history as text defaulting to the string '0'.
 */
package app.news.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration13To14 extends Migration {
    public Migration13To14() {
        super(13, 14);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `news` ADD COLUMN `is_interest` INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE `news` ADD COLUMN `is_history` TEXT NOT NULL DEFAULT '0'");
    }
}
