package app.news.dao;

import app.tasks2.a0_2;
import app.tasks2.g0_2;

@SuppressWarnings("rawtypes")
public final class SearchVideoNewsDeleteByKeyQuery extends g0_2 {
    public SearchVideoNewsDeleteByKeyQuery(a0_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // Rows whose search_key is NULL never match, because = NULL is never true.
        return "DELETE FROM search_video_news WHERE search_key =?";
    }
}
