package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.g0_2;

@SuppressWarnings("rawtypes")
public final class LocalPushDeleteAllQuery extends g0_2 {
    public LocalPushDeleteAllQuery(a0_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // Empties the table but keeps the AUTOINCREMENT counter.
        return "DELETE FROM local_push";
    }
}
