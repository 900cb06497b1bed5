/*
 * Shared SQL update that sets push_shown to 1 for every local_push row whose news_id equals the
 * bound argument. Such rows then fall outside queryAll's push_shown = 0 filter.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("rawtypes")
public final class LocalPushMarkShownQuery extends SharedSQLiteStatement {
    public LocalPushMarkShownQuery(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        sb.append("local_push");
        sb.append(" SET push_shown = 1 WHERE news_id =?");
        return sb.toString();
    }
}
