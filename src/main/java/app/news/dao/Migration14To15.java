package app.news.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Version 15 stores why a news can't be shared (News.cannotShareStatus); old rows get -1, "the server told nothing". */
public final class Migration14To15 extends Migration {
    public Migration14To15() {
        super(14, 15);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `news` ADD COLUMN `cannot_share_status` INTEGER NOT NULL DEFAULT -1");
    }
}
