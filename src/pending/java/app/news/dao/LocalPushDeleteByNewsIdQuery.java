package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.g0_2;

@SuppressWarnings("rawtypes")
public final class LocalPushDeleteByNewsIdQuery extends g0_2 {
    public LocalPushDeleteByNewsIdQuery(a0_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // Deletes every row for the bound news_id. If nothing matches, nothing changes.
        return "DELETE FROM local_push WHERE news_id =?";
    }
}
