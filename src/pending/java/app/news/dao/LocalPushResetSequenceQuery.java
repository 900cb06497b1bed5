package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.g0_2;

@SuppressWarnings("rawtypes")
public final class LocalPushResetSequenceQuery extends g0_2 {
    public LocalPushResetSequenceQuery(a0_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // Resetting to 0 makes later ids start at 1 only once the table is empty.
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        sb.append("sqlite_sequence");
        sb.append(" SET seq = 0 WHERE name='");
        sb.append("local_push");
        sb.append("'");
        return sb.toString();
    }
}
