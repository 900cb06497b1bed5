/*
 * Shared SQL update that sets push_shown back to 0 for local_push rows whose news_id equals the
 * bound argument, so they match queryAll's push_shown = 0 filter again.
 */
package app.news.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("rawtypes")
public final class LocalPushUnmarkShownQuery extends SharedSQLiteStatement {
    public LocalPushUnmarkShownQuery(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        sb.append("local_push");
        sb.append(" SET push_shown = 0 WHERE news_id =?");
        return sb.toString();
    }
}
