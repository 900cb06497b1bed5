package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.g0_2;

@SuppressWarnings("rawtypes")
public final class LocalPushMarkShownQuery extends g0_2 {
    public LocalPushMarkShownQuery(a0_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // Flags every row with the bound news_id, so queryAll stops returning them.
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        sb.append("local_push");
        sb.append(" SET push_shown = 1 WHERE news_id =?");
        return sb.toString();
    }
}
