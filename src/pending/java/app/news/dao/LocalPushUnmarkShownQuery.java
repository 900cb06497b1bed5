package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.g0_2;

@SuppressWarnings("rawtypes")
public final class LocalPushUnmarkShownQuery extends g0_2 {
    public LocalPushUnmarkShownQuery(a0_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // Clears the flag for the bound news_id, so queryAll returns those rows again.
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        sb.append("local_push");
        sb.append(" SET push_shown = 0 WHERE news_id =?");
        return sb.toString();
    }
}
