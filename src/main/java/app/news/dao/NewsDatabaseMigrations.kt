/*
 * Holds two Room schema migrations, from version 1 to 2 and from 2 to 3. Each runs raw SQL on the
 * SupportSQLiteDatabase that Room passes in during an upgrade. Room chains registered migrations
 * in version order, so a version-1 database runs MIGRATION_1_2 and then MIGRATION_2_3.
 */
package app.news.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object NewsDatabaseMigrations {

    val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The drop before CREATE discards every daily_history_news row, so the table starts
            // empty at version 2; IF EXISTS keeps the drop from failing when the table is absent.
            database.execSQL("DROP TABLE IF EXISTS daily_history_news")
            database.execSQL("CREATE TABLE IF NOT EXISTS daily_history_news (`news_id` INTEGER NOT NULL, `daily_time` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")
            // SQLite needs a DEFAULT when ALTER TABLE adds a NOT NULL column, so existing news
            // rows receive content_type 0.
            database.execSQL("ALTER TABLE news ADD COLUMN `content_type` INTEGER NOT NULL DEFAULT 0")

        }
    }

    val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE news ADD COLUMN `res_id` INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE news_media ADD COLUMN `language` TEXT NOT NULL DEFAULT ''")
            // This DROP has no IF EXISTS and aborts the migration if the table is missing; all
            // four tables dropped here are recreated empty.
            database.execSQL("DROP TABLE preference_news")
            database.execSQL("CREATE TABLE IF NOT EXISTS preference_news (`news_id` INTEGER NOT NULL DEFAULT 0,`category_id` INTEGER NOT NULL DEFAULT 0,`category_name` TEXT NOT NULL DEFAULT '',`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")

            database.execSQL("DROP TABLE headlines_news")
            database.execSQL("CREATE TABLE IF NOT EXISTS headlines_news (`news_id` INTEGER NOT NULL DEFAULT 0,`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")
            database.execSQL("DROP TABLE follow_news")
            database.execSQL("CREATE TABLE IF NOT EXISTS follow_news (`news_id` INTEGER NOT NULL DEFAULT 0, `media_id` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")

            database.execSQL("DROP TABLE topic_news")
            database.execSQL("CREATE TABLE IF NOT EXISTS topic_news (`news_id` INTEGER NOT NULL DEFAULT 0,`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0)")
        }
    }
}
