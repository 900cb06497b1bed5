/*
 * Binds a ReadingReports entity into an insert-or-replace statement for reading_reports, so a row
 * clashing on a unique key replaces the stored one.
 */
package app.news.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrenia.android.localnews.model.ReadingReports;

public final class ReadingReportsInsertAdapter extends EntityInsertionAdapter<ReadingReports> {
    public ReadingReportsInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // nullif stores an id of 0 as NULL, so an entity whose id is still 0 is inserted without
        // that value.
        return "INSERT OR REPLACE INTO `reading_reports` (`news_id`,`id`) VALUES (?,nullif(?, 0))";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, ReadingReports entity) {
        // Indexes are 1-based and follow the column order in createQuery.
        statement.bindLong(1, entity.getNewsId());

        statement.bindLong(2, entity.getId());
    }
}
