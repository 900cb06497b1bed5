package dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Schema step 8 to 9. No table or column of the schema is known to change in it. */
class Migration8To9 : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {}
}
