/*
 * Room migration from schema version 3 to 4 that rebuilds foryou_news in four SQL steps, run in
 * list order. The copy must run before the drop or the rows are lost, and the rename can only
 * follow the drop, since the name is taken until then.
 */
package app.news.dao;

import androidx.annotation.NonNull;

public final class ForYouNewsMigration3To4 extends androidx.room.migration.Migration {
    @Override
    public final void migrate(@NonNull androidx.sqlite.db.SupportSQLiteDatabase database) {
        // Rebuilds foryou_news through a temporary table
        java.util.Arrays.asList(
                "CREATE TABLE IF NOT EXISTS `_new_foryou_news` (`news_id` INTEGER NOT NULL DEFAULT 0, `group` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
                "INSERT INTO `_new_foryou_news` (`news_id`,`group`,`id`) SELECT `news_id`,`group`,`id` FROM `foryou_news`",
                "DROP TABLE `foryou_news`", "ALTER TABLE `_new_foryou_news` RENAME TO `foryou_news`").forEach(((androidx.sqlite.db.framework.FrameworkSQLiteDatabase) database)::execSQL);
    }

    public ForYouNewsMigration3To4() {
        // The numbers are the start and end schema versions, so Room runs this migrate only when
        // opening a version 3 database for version 4.
        super(3, 4);
    }
}
